// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform), the
// consent service for ads, which no registry here serves and whose server is not reachable: consent
// information never updates, no form is shown, consent stays unknown and ads may not be requested.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
