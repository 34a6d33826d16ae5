package com.fenvolia.autoweb.activity

import android.content.Intent
import android.os.Bundle
import com.fenvolia.autoweb.R
import com.fenvolia.autoweb.activity.api.ActivityApis
import com.fenvolia.common.CommonApplication
import com.fenvolia.trial.activity.ActivityMainWithTrialAndDirectPurchase

/**
 * The app's start screen: "Browse Web Services" (the stored APIs), the trial, and the full version
 * or, in a direct-purchase build, the licence key.
 */
class ActivityMain : ActivityMainWithTrialAndDirectPurchase() {
    override val isDirect: Boolean
        get() = CommonApplication.getInstance().isDirectPurchase

    override val preferencesResId: Int
        get() = R.xml.preferences_main

    override val publicKey: String
        get() = getString(R.string.license_public_key)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findPreference(getString(R.string.settings_browse_web_services))?.intent = Intent(this, ActivityApis::class.java)
    }
}
