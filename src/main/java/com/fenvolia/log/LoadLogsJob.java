/*
 * Background job that reads the newest stored entries for the log screen: adding it posts a
 * LogsLoadingEvent, and running it posts a LogsLoadedEvent carrying up to 100 entries.
 */
package com.fenvolia.log;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.jobs.BaseEventJob;

public class LoadLogsJob extends BaseEventJob {

    public LoadLogsJob() {
        // Priority 10, above the 1 used for insert jobs.
        super(new Params(10));
    }

    @Override
    public void onAdded() {
        postEvent(new LogsLoadingEvent());
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    @Override
    public void onRun() {
        postEvent(new LogsLoadedEvent(LogDatabase.getInstance(CommonApplication.getInstance()).getLogs()));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}
