package com.fenvolia.trial.activity

import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceActivity
import android.preference.PreferenceGroup
import android.preference.PreferenceScreen
import app.rx.completableFromAction
import com.fenvolia.common.billing.ActivityBuyFullVersion
import com.fenvolia.common.billing.FullVersionChecker
import com.fenvolia.reactive.rx.util.DialogRx
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth
import com.fenvolia.trial.ApiTrial
import com.fenvolia.trial.R
import com.fenvolia.trial.UtilTrial
import dialogs.ProgressDialogTask

/**
 * Main settings screen with the trial: its status, the start-trial entry and the buy entry. The
 * trial is started on the trial server for the Google account signed in for ApiTrial; only the
 * server's answer sets the trial end date.
 */
abstract class ActivityMainWithTrial : PreferenceActivity() {
    protected val context: ActivityMainWithTrial
        get() = this

    /** The preference screen that holds the trial entries. */
    protected abstract val preferencesResId: Int

    /** Root address of the trial server; null uses CommunicatorTrial's. */
    protected open val trialServer: String? = null

    protected open val publicKey: String? = null

    protected open val buyThroughAutoApps = true

    private val prefTrialStatus by lazy { findPreference(getString(R.string.settings_trial_status)) }
    private val prefStartTrial by lazy { findPreference(getString(R.string.settings_start_trial)) }
    private val prefBuy by lazy { findPreference(getString(R.string.settings_buy_full_version)) }

    /** Direct-purchase builds sell no in-app full version, so the buy entry goes. */
    protected fun PreferenceScreen.removeBuyPref() {
        val buy = prefBuy ?: return
        (findPreference(getString(R.string.trialcategory)) as PreferenceGroup?)?.removePreference(buy)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(preferencesResId)
        intent?.getStringExtra(UtilTrial.EXTRA_ACCOUNT_SIGNED_IN_FOR_TRIAL)?.let { UtilTrial.setSavedAccountName(it) }
        prefStartTrial?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            startTrial()
            true
        }
        // The in-app purchase is checked first; only a still-lite app opens the buy screen.
        prefBuy?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            FullVersionChecker.isLiteWithCheck(this, publicKey) { lite ->
                if (lite) runOnUiThread { ActivityBuyFullVersion.startPurchase(this, publicKey, buyThroughAutoApps) }
            }
            true
        }
        showTrialStatus()
    }

    private fun showTrialStatus() = completableFromAction {
        val status = when {
            UtilTrial.getTrialDateCache() == null -> "Trial not started. Touch Start Trial for a free ${UtilTrial.getAppTrialDays()} day trial."
            UtilTrial.isInTrialPeriod() -> "In trial until ${UtilTrial.getFormattedTrialEndDate()}"
            else -> "Trial ended on ${UtilTrial.getFormattedTrialEndDate()}"
        }
        runOnUiThread { prefTrialStatus?.summary = status }
    }

    /**
     * The server refuses or a failure leaves no trial date: CommunicatorTrial shows the server's
     * message, other errors are shown here.
     */
    private fun startTrial() {
        val dialog = ProgressDialogTask.create(this, "Trial", "Starting trial...")
        completableFromAction {
            try {
                val account = UtilTrial.getSavedAccountName()
                    ?: RxGoogleAuth.getAccountForService(ApiTrial::class.java)?.also { UtilTrial.setSavedAccountName(it) }
                if (account == null) {
                    DialogRx.showOkDialog(this, "Trial", "Please sign in first: touch Browse Web Services and sign in with your Google account.").blockingGet()
                    return@completableFromAction
                }
                val trialEnd = UtilTrial.startTrial(trialServer)
                if (trialEnd > 0) DialogRx.showOkDialog(this, "Trial", "Trial started! It ends on ${UtilTrial.getFormattedTrialEndDate()}").blockingGet()
            } catch (e: Exception) {
                DialogRx.handleError(e)
            } finally {
                dialog.hide()
                showTrialStatus()
            }
        }
    }
}
