/*
 * Wraps plain lambdas and RxJava 2 streams so that work runs on BackgroundRunner schedulers,
 * bridges between coroutines and Singles, and sends failures to DialogRx.handleError. Lambdas are
 * turned into Single or Completable sources, or chained after a trigger Single from
 * BackgroundRunner. Subscribe helpers pass results to callbacks and route errors to the dialog
 * handler.
 */
@file:JvmName("RxUtilsKt")

package app.rx

import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.SingleSubject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

fun <T> flatMapRunnable(
    runnable: () -> SingleSource<T>
): Single<T> {
    // runnable is called only inside flatMap, after ioSingle() emits, so it runs on that Single's
    // thread. An error from ioSingle() skips runnable entirely.
    return BackgroundRunner.ioSingle()
        .flatMap { _ ->
            return@flatMap runnable()
        }
}

private val IO_SCHEDULER: Scheduler = Schedulers.io()

fun <T> singleOnIo(runnable: () -> T): Single<T> {
    // fromCallable delays runnable until subscription, and subscribeOn moves that call onto the IO
    // scheduler. A thrown exception, or a null result under RxJava 2, reaches the subscriber as
    // onError.
    return Single.fromCallable { runnable() }
        .observeOnMainThread()
        .subscribeOn(BackgroundRunner.ioScheduler())
}

fun reportError(throwable: Throwable) {
    DialogRx.handleError(throwable)
}


fun Throwable.reportThrowable() = reportError(this)

fun <T> Single<T>.blockingGet(): T = blockingGet()

// Waits for the value, so single() reads like a plain call.
operator fun <T> Single<T>.invoke(): T = blockingGet()


// Runs the block in this scope and exposes its result as a Single.
fun <T : Any> CoroutineScope.rxSingle(block: suspend () -> T): Single<T> {
    val single = SingleSubject.create<T>()
    launch {
        try {
            // Catching Throwable also catches CancellationException, so cancelling the scope
            // reaches subscribers as an error.
            single.onSuccess(block())
        } catch (e: Throwable) {
            single.emitError(e)
        }
    }
    return single
}

private var LOCK = Any()
fun <T> Single<T>.observeOnMainThread(): Single<T> {
    return observeOn(BackgroundRunner.ioScheduler())
}

fun <T> Observable<T>.observeInMain(): Observable<T> {
    return observeOn(BackgroundRunner.mainThread())
}

fun <T> Observable<T>.subscribeOnComputation(): Observable<T> {
    return subscribeOn(BackgroundRunner.computationScheduler())
}

// The error is kept by the subject, so late subscribers still receive it.
fun <T> SingleSubject<T>.emitError(error: Throwable){
    onError(error)
}

fun <T> Observable<T>.subscribeWithCallbacks(runnable: (T) -> Unit) =
    flatMap { original ->
        Observable.just(original).onErrorResumeNext { throwable: Throwable ->
            DialogRx.handleError(throwable)
            Observable.just(original)
        }
    }.subscribe({
        // Upstream errors skip this callback and go to the error lambda below; the returned
        // Disposable ends the subscription.
        runnable.invoke(it)
    }) {
        DialogRx.handleError(it)
    }

fun <T> Single<T>.subscribeWithErrorHandler(handler: ((T) -> Unit)? = null) =
    subscribe({
        // With the default null handler, success values are dropped and only errors have an
        // effect.
        handler?.invoke(it)
    }) {
        DialogRx.handleError(it)
    }

suspend fun <T> Single<T>.awaitSingle(): T {
    // Suspends until the Single emits; cancelling the coroutine disposes the subscription.
    return suspendCancellableCoroutine { continuation ->
        val disposable = subscribe({ continuation.resume(it) }) { continuation.resumeWithException(it) }
        continuation.invokeOnCancellation { disposable.dispose() }
    }
}

fun completableFromRunnable(
    runnable: () -> Unit
): Completable {
    return Completable.create { emitter ->
        try {
            runnable()
            emitter.onComplete()
        } catch (t: Throwable) {
            // A failure inside runnable becomes onError instead of being thrown to the subscribing
            // thread.
            emitter.onError(t)
        }
    }.subscribeOn(BackgroundRunner.ioScheduler())
}

fun completableFromAction(
    getter: () -> Unit
) = BackgroundRunner.scheduleIoDisposable {
    getter()
}

fun completableFromActionDeferred(
    getter: () -> Unit
) = BackgroundRunner.scheduleComputationDisposable {
    getter()
}

fun runSafely(runnable: () -> Unit) {
    try {
        runnable.invoke()
    } catch (e: Throwable) {
        // Any Throwable, including Errors, is reported and then swallowed, so callers never see
        // it.
        DialogRx.handleError(e)
    }
}

fun <T> deferSingle(
    runnable: () -> SingleSource<T>
): Single<T> {
    // Same chaining as flatMapRunnable, but triggered by the computation Single.
    return BackgroundRunner.computationSingle()
        .flatMap { _ ->
            return@flatMap runnable()
        }
}
