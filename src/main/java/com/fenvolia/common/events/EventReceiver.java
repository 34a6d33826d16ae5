package com.fenvolia.common.events;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

/**
 * Waits for one event on the default EventBus. Subclasses override onReceiveEvent with the
 * EventBus @Subscribe annotation and call super.
 */
public class EventReceiver<T> {
    private SingleSubject<T> subject;

    public void onReceiveEvent(T event) {
        unregister();
        if (subject != null) subject.onSuccess(event);
    }

    private void unregister() {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) eventBus.unregister(this);
    }

    /**
     * Registers the receiver at once, so events posted before subscription are not missed. The
     * Single gives the first event; the receiver is unregistered when it ends or is disposed.
     */
    public static <T> Single<T> awaitEvent(final EventReceiver<T> receiver) {
        receiver.subject = SingleSubject.create();
        EventBus.getDefault().register(receiver);
        return receiver.subject.doFinally(receiver::unregister);
    }
}
