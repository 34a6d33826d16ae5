/*
 * On a token refresh, queues a background job that launches the registration service; subclasses
 * choose the service class, which is passed to the job by name.
 */
package com.fenvolia.gcm.framework;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.fenvolia.common.CommonApplication;

public abstract class GcmInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        CommonApplication.getJobManager().addJobInBackground(new JobLaunchGcmRegistrationService(getRegistrationServiceClass().getName()));
    }


    protected abstract Class<? extends GcmRegistrationService> getRegistrationServiceClass();
}
