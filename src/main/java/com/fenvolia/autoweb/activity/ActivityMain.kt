package com.fenvolia.autoweb.activity

import com.fenvolia.autoweb.R
import com.fenvolia.common.CommonApplication
import com.fenvolia.trial.activity.ActivityMainWithTrialAndDirectPurchase

/**
 * The app's start screen (res/xml/preferences_main): "Browse Web Services" (opens ActivityApis),
 * the trial, and the full version or, in a direct-purchase build, the licence key.
 */
class ActivityMain : ActivityMainWithTrialAndDirectPurchase() {
    override val isDirect: Boolean
        get() = CommonApplication.getInstance().isDirectPurchase

    override val preferencesResId: Int
        get() = R.xml.preferences_main

    override val publicKey: String
        get() = getString(R.string.license_public_key)
}
