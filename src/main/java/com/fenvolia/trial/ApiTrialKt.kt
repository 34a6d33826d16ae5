/*
 * Runs the shared privacy-policy notification check as a Completable, using the trial's agree
 * action and its trial-started check.
 */
package com.fenvolia.trial

import android.content.Context
import app.rx.completableFromAction
import com.fenvolia.retrofit.auth.google.startactivityforresult.createNotificationIfNotAgreedToPrivacyPolicy

fun Context.createNotificationIfNotAgreedToPrivacyPolicyTrial() = completableFromAction {
    createNotificationIfNotAgreedToPrivacyPolicy(this, ActionAgreeTrial(), UtilTrial::hasStartedTrial)
}
