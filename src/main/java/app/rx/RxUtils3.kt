/*
 * Kotlin extensions for RxJava 3 types that deliver emissions on the Android main thread and send
 * subscription errors to DialogRx.handleError.
 */
@file:JvmName("RxUtils3")

package app.rx

import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

// The helpers of RxUtilsKt for the RxJava 3 types that the view models use.

private val MAIN_THREAD: Scheduler = Schedulers.from { BackgroundRunner.mainThread().scheduleDirect(it) }

/**
 * MAIN_THREAD wraps the RxJava 2 main-thread scheduler from BackgroundRunner as an executor, so
 * each emission is posted there.
 */
fun <T : Any> Single<T>.observeOnMainThread(): Single<T> = observeOn(MAIN_THREAD)

fun <T : Any> Observable<T>.observeInMain(): Observable<T> = observeOn(MAIN_THREAD)

fun <T : Any> Observable<T>.subscribeWithCallbacks(runnable: (T) -> Unit): Disposable =
    subscribe({ runnable(it) }) { DialogRx.handleError(it) }
