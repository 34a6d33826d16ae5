/*
 * A job that needs the network and starts the service class named by serviceClass. It uses job
 * priority 10000. A failure, including a class name that doesn't resolve, is retried with
 * exponential backoff.
 */
package com.fenvolia.gcm.framework

import android.content.Intent
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.fenvolia.common.appContext
import com.fenvolia.common.jobs.BaseEventJob
import com.fenvolia.common8.startServiceWithFallback

class JobLaunchGcmRegistrationService(val serviceClass: String) : BaseEventJob(Params(5000 * 2).setRequiresNetwork(true)){
    override fun onAdded() {

    }

    override fun onRun() {
        val lIntent = Intent(appContext, Class.forName(serviceClass))
        startServiceWithFallback(appContext, lIntent)
    }

    /**
     * Every throwable is retried, with the backoff starting from 5,000 ms; maxRunCount is not
     * consulted here.
     */
    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int) = RetryConstraint.createExponentialBackoff(runCount, 1000L * 5)

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }

}
