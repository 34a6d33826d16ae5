/*
 * Runs caller code against an ActivityBlankRx launched for that purpose and finishes the activity
 * once the code is done. runForResult is the RxJava 3 form: it subscribes on the computation
 * scheduler, runs the runner on the main thread and finishes the activity in doFinally.
 */
package com.fenvolia.reactive

import app.rx.BackgroundRunner
import app.rx.completableFromAction
import app.rx.deferSingle
import com.fenvolia.common.MainThreadPoster
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class ActivityRxRunner {

    companion object {
        // RxJava 3 has no Android scheduler here; this one hands work to the main thread.
        private val mainThread = Schedulers.from { command -> MainThreadPoster().post(command) }

        @JvmStatic
        fun runWithActivity(runner: (ActivityBlankRx)->Any?){
            // blockingGet waits until the activity is created; the finally block finishes it even
            // when the runner throws.
            completableFromAction {
                ActivityBlankRx.launchDefault()
                    .blockingGet()?.apply{
                    try{
                        runner(this)
                    }finally {
                        finishForResult()
                    }
                }
            }
        }

        @JvmStatic
        fun <T : Any> runForResult(runner: ActivityBlankRx.()->Single<T>): Single<T> = Single.defer {
            // Kept so doFinally can finish the activity; it stays null if the launch never emits,
            // and then there is nothing to finish.
            var currentActivityBlankRx: ActivityBlankRx? = null
            ActivityBlankRx.launchWithFlags()
                .observeOn(mainThread)
                .flatMap { activityBlankRx ->
                    currentActivityBlankRx = activityBlankRx
                    activityBlankRx.runner()
                }
                .doFinally {
                    currentActivityBlankRx?.finishForResult()
                }
        }.subscribeOn(Schedulers.computation())

        /**
         * The RxJava 2 form of runForResult, for runners that give an io.reactivex Single.
         */
        @JvmStatic
        fun <T : Any> runWithActivityForResult(runner: ActivityBlankRx.()->io.reactivex.Single<T>): io.reactivex.Single<T> = deferSingle {
            // Blocks until the activity is created, then subscribes to the runner on
            // BackgroundRunner's main thread and finishes the activity when that Single terminates
            // or is disposed.
            val activityBlankRx = ActivityBlankRx.launchWithFlags().blockingGet()
            io.reactivex.Single.defer { activityBlankRx.runner() }
                .subscribeOn(BackgroundRunner.mainThread())
                .doFinally { activityBlankRx.finishForResult() }
        }
    }

}
