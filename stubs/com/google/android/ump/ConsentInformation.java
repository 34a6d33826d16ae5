// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform), the
// consent service for ads, which no registry here serves and whose server is not reachable: consent
// information never updates, no form is shown, consent stays unknown and ads may not be requested.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation() {
    }

    /** The consent server is not reachable: the failure listener hears so, on the main thread. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> onFailure.onConsentInfoUpdateFailure(
                new FormError(FormError.ErrorCode.INTERNET_ERROR, "Consent server not reachable.")));
    }

    public int getConsentStatus() {
        return ConsentStatus.UNKNOWN;
    }

    public boolean canRequestAds() {
        return false;
    }
}
