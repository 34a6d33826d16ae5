/*
 * Cancels a notification by tag after a delay, as a persisted background job whose failures are
 * never retried.
 */
package com.fenvolia.common8;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.jobs.BaseEventJob;

public class CancelNotificationJob extends BaseEventJob {

    private String tag;

    @Override
    public void onAdded() {
    }

    public CancelNotificationJob(long delay, String tag) {
        // Priority 1000001 goes to Params, singleInstanceBy(tag) keys the job to its tag so at
        // most one is queued per tag, persist() keeps it across restarts, and delayInMs holds it
        // back for delay milliseconds.
        super(new Params(1000001).singleInstanceBy(tag).persist().delayInMs(delay));
        this.tag = tag;
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any throwable drops the job instead of scheduling another run.
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    @Override
    public void onRun() {
        NotificationInfo.cancelNotification(CommonApplication.getInstance(), tag);
    }
}
