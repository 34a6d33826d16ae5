/*
 * A background job that needs network; it runs a FileUpload directly and posts the result under
 * the key uploadFile waits on. It posts an upload status event when a run starts and a failed one
 * each time a run throws, then retries with exponential backoff. When cancelled, it still sends a
 * payload built from the error, so the waiting caller returns.
 */
package com.fenvolia.common.file;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.Util;
import com.fenvolia.common.jobs.BaseEventJob;
import com.fenvolia.common.tasker.ActionFireResultPayload;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class FileUploadJob extends BaseEventJob {
    private FileUpload fileUpload;
    public FileUploadJob(FileUpload fileUpload) {
        super(new Params(100).requireNetwork());
        this.fileUpload = fileUpload;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws IOException {
        EventBus.getDefault().post(new UploadStatusEvent(CommonApplication.getInstance().getString(ResourceIds.UPLOAD_STATUS_TEXT), true));
        // runInBackground is cleared so this call uploads directly instead of queueing another
        // job. A failed upload returns a result rather than throwing, so only thrown exceptions
        // lead to retries.
        ActionFireResultPayload<String> result = fileUpload.uploadFile(fileUpload.getArgs().setRunInBackground(false));
        Util.sendPayload(getApplicationContext(), "FILEUPLOADEDFROMJOB", result);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Util.sendPayload(getApplicationContext(), "FILEUPLOADEDFROMJOB", new ActionFireResultPayload<String>(throwable));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        EventBus.getDefault().post(new UploadStatusEvent(CommonApplication.getInstance().getString(ResourceIds.UPLOAD_STATUS_TEXT), false));
        // The backoff starts from 5000 ms and grows with the run count.
        return RetryConstraint.createExponentialBackoff(runCount, 5000);
    }
}
