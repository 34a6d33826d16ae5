/*
 * Points token refreshes at the AutoWeb registration service, so each refresh re-registers through
 * it.
 */
package com.fenvolia.gcm.framework;

public class GcmInstanceIDListenerServiceAutoWeb extends GcmInstanceIDListenerService {
    @Override
    protected Class<? extends GcmRegistrationService> getRegistrationServiceClass() {
        return GcmRegistrationServiceAutoWeb.class;
    }
}
