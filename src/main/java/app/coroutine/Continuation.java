/*
 * Takes a result through resumeWith and exposes the CoroutineContext it belongs to.
 */
package app.coroutine;

public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
