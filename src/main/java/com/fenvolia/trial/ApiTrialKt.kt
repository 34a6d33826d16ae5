package com.fenvolia.trial

import android.content.Context
import rxutil.completableFromAction
import com.fenvolia.retrofit.auth.google.startactivityforresult.createNotificationIfNotAgreedToPrivacyPolicy

/**
 * The check runs only when the Completable is subscribed.
 */
fun Context.createNotificationIfNotAgreedToPrivacyPolicyTrial() = completableFromAction {
    createNotificationIfNotAgreedToPrivacyPolicy(ActionAgreeTrial(), UtilTrial::hasStartedTrial)
}
