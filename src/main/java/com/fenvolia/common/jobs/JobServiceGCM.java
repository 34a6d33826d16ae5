/*
 * Gives the job queue library's GCM scheduler service the JobManager from CommonApplication; the
 * constructor passes the context and WorkerParameters unchanged to the superclass.
 */
package com.fenvolia.common.jobs;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.fenvolia.common.CommonApplication;

public class JobServiceGCM extends GcmJobSchedulerService {
    public JobServiceGCM(Context context, WorkerParameters workerParams) {
        super(context, workerParams);

    }

    @Override
    protected JobManager getJobManager() {
        return CommonApplication.getJobManager();
    }

}
