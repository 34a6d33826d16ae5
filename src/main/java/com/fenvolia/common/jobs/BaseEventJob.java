/*
 * Base for queued jobs that report through EventBus. postEvent sends to the default bus, and
 * getErrorMessage turns a throwable into text, with "Unknown Error" for null.
 */
package com.fenvolia.common.jobs;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseEventJob extends Job {
    public BaseEventJob(Params params) {
        super(params);
    }

    protected EventBus getEventBus() {
        return EventBus.getDefault();
    }

    protected void postEvent(Object event) {
        getEventBus().post(event);
    }

    protected String getErrorMessage(Throwable throwable) {
        if (throwable == null) return "Unknown Error";
        return throwable.toString();
    }
}
