/*
 * Exposes one process-wide MediaSessionWrapper, created on the first getInstance call and reused
 * after that.
 */
package com.fenvolia.common8;

public abstract class MediaSessionHolder {
    /**
     * kotlin.LazyKt.lazy uses synchronized initialization by default, so concurrent first calls
     * still create only one wrapper.
     */
    private static final kotlin.Lazy lazyInstance = kotlin.LazyKt.lazy(() -> createInstance());

    private final static MediaSessionWrapper createInstance() {
        return new MediaSessionWrapper();
    }

    private final static MediaSessionWrapper getHeldInstance() {
        return (MediaSessionWrapper) (lazyInstance.getValue());
    }

    public final static MediaSessionWrapper getInstance() {
        return getHeldInstance();
    }
}
