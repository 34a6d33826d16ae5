package com.fenvolia.reactive

import rxutils.completableFromAction
import rxutils.deferSingle
import rxutils.observeOnMainThread
import io.reactivex.rxjava3.core.Single

abstract class ActivityRxRunner {

    companion object {
        fun runWithActivity(runner: ActivityBlankRx.()->Any?){
            completableFromAction {
                ActivityBlankRx.launchDefault()
                    .blockingGet()?.apply{
                    try{
                        runner()
                    }finally {
                        finishForResult()
                    }
                }
            }
        }

        /**
         * Deferred so each subscription launches its own activity; runner runs on the main thread.
         */
        fun runForResult(runner: ActivityBlankRx.()->Single<*>)= deferSingle {
            // Kept so doFinally can finish the activity on success, error or disposal.
            var currentActivityBlankRx: ActivityBlankRx? = null
            ActivityBlankRx.launchWithFlags()
                .observeOnMainThread()
                .flatMap { activityBlankRx ->
                    currentActivityBlankRx = activityBlankRx
                    activityBlankRx.runner()
                }
                .doFinally {
                    currentActivityBlankRx?.finishForResult()
                }
        }
    }

}
