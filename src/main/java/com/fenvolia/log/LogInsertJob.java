/*
 * Writes one log entry to the database in the background and then posts a NewLogEvent so an open
 * log screen reloads. A failed run is retried with exponential backoff, and a cancelled job shows
 * an error, with the cause when one is given.
 */
package com.fenvolia.log;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common.jobs.BaseEventJob;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogInsertJob extends BaseEventJob {

    private final String message;
    private final String category;
    Date date;

    public LogInsertJob(String message, String category) {
        super(new Params(1));
        this.message = message;
        this.category = category;
        // Taken at construction, so the stored time is when the entry was queued, not when a retry
        // finally writes it.
        date = new Date();
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        String string = "Couldn't insert log";
        if (throwable != null)
            string += ": " + throwable.toString();
        Util.showError(getApplicationContext(), string);
    }

    @Override
    public void onRun() {
        LogDatabase.getInstance(CommonApplication.getInstance()).insertLog(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                        .format(date), message, category);
        postEvent(new NewLogEvent());
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Delays start at 500 ms and grow with the run count.
        return RetryConstraint.createExponentialBackoff(runCount, 500);
    }
}
