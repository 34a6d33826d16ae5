/*
 * Adds a direct-purchase license section to a trial main activity built on preferences. When
 * isDirect is false, the section is removed and nothing else is wired. Otherwise, the insert-key
 * preference checks a typed or file-loaded key with directPurchase.checkLicense, and the
 * release-key preference gives the key back with directPurchase.releaseKey. Both flows wait on
 * dialogs and network calls with blockingGet inside completable actions, clear the stored key on
 * failure, and end by calling handlePrefsEnabled so the enabled state matches whether a key is
 * stored.
 */
package com.fenvolia.trial.activity

import rx.FilePicker
import app.rx.completableFromAction
import app.rx.completableFromActionDeferred
import app.rx.reportThrowable
import app.rx.subscribeWithErrorHandler

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.Preference
import android.preference.PreferenceGroup

import com.fenvolia.common.JsonProvider
import com.fenvolia.common.StringPrefDelegate
import com.fenvolia.common.Util
import com.fenvolia.common.colorText
import com.fenvolia.common.getAppName
import com.fenvolia.common.getStringResource as getStringRes
import com.fenvolia.common.isEmpty
import com.fenvolia.common.showMessage
import com.fenvolia.reactive.ActivityRxRunner.Companion.runWithActivityForResult as getWithActivity
import com.fenvolia.reactive.rx.util.DialogRx
import com.fenvolia.retrofit.RetrofitException
import com.fenvolia.retrofit.direct.ErrorTaskerServer
import com.fenvolia.retrofit.direct.directPurchase

import dialogs.MessageDialog
import dialogs.ProgressDialogTask

import java.io.File

abstract class ActivityMainWithTrialAndDirectPurchase : ActivityMainWithTrial() {
    /**
     * Caches preferenceScreen on first use, so removePreference and removeBuyPref act on the same
     * screen object.
     */
    private val screen by lazy { preferenceScreen }

    /**
     * Subclasses can override this hook; it receives true after a successful license check and
     * false after a successful release.
     */
    protected open fun onLicenseStatusChanged(licensed: Boolean) {}

    /**
     * Read at the start of onCreate and in onRequestPermissionsResult; false removes the whole
     * direct-purchase group.
     */
    protected abstract val isDirect: Boolean

    private fun doOnLicenseStatusChanged(licensed: Boolean) =
        completableFromActionDeferred { onLicenseStatusChanged(licensed) }

    /**
     * The stored license key, kept through StringPrefDelegate under the same resource key used to
     * look up the insert-key preference; the flows set it to null whenever a check or release
     * fails.
     */
    private var keyPreferences by StringPrefDelegate(
        key = getStringRes(com.fenvolia.trial.R.string.setings_direct_purchase_insert_key)
    )

    private val prefGroupDirectPurchase by lazy {
        findPreference(getStringRes(com.fenvolia.trial.R.string.directversioncategory)) as PreferenceGroup?
    }

    private val prefDirectPurchaseInsertKey by lazy {
        findPreference(getStringRes(com.fenvolia.trial.R.string.setings_direct_purchase_insert_key)) as EditTextPreference?
    }

    private val prefDirectPurchaseReleaseKey by lazy {
        findPreference(getStringRes(com.fenvolia.trial.R.string.setings_direct_purchase_release_key))
    }

    /**
     * Shared by the license check and the permission result handler when the device-ID permissions
     * are missing.
     */
    private fun getDialogPermissionsNotSet() = DialogRx.showOkDialog(
        context,
        "License",
        "You need to allow ${getAppName(this)} to access your device ID to check the direct purchase license."
    )

    /**
     * Enables exactly one of the two key preferences: a non-empty key such as "ABC" enables
     * release and disables insert, while an empty key does the reverse.
     */
    private fun handlePrefsEnabled(key: String? = keyPreferences) {
        // Computed before the deferred block so the block uses the key as it was when this method
        // was called.
        val isKeyEmpty = key.isEmpty
        completableFromActionDeferred {
            prefDirectPurchaseReleaseKey?.run {
                isEnabled = !isKeyEmpty
            }
            prefDirectPurchaseInsertKey?.run {
                isEnabled = isKeyEmpty
                // The green summary follows directPurchase.lastLicenseCheck rather than the key
                // argument.
                if (directPurchase.lastLicenseCheck)
                    summary = "License validated!".colorText(Color.GREEN)
                else
                    summary = null
            }
        }
    }

    /**
     * The error body is parsed as ErrorTaskerServer JSON. If there is no body or it parses to
     * null, the throwable is reported instead of shown. A non-empty suffix follows the server
     * message.
     */
    private fun RetrofitException.toToast(suffix: String? = null) {
        // Reads the raw error body of the HTTP response; the result is null when there is no
        // response or no body.
        val json = this.getResponse()?.errorBody()?.string()
        val error = if (json == null)
            null
        else
            JsonProvider.getGson().fromJson(json, ErrorTaskerServer::class.java)
        if (error == null)
            reportThrowable()
        else
            MessageDialog.show(
                this@ActivityMainWithTrialAndDirectPurchase,
                "License",
                if (suffix.isNullOrEmpty()) error.errorMessage else error.errorMessage + suffix
            )
    }


    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In non-direct mode this returns before any listener is attached, so handlePrefsEnabled
        // never runs.
        if (!isDirect) {
            screen.removePreference(prefGroupDirectPurchase)
            return
        }

        // Asks up front for the permissions the license calls need; the answer arrives in
        // onRequestPermissionsResult.
        Util.checkPermissions(this, directPurchase.neededPermissions)

        screen.removeBuyPref()


        // Offers to load the key from a file; answering no, or lacking storage permission, ends
        // the action without changing the key.
        prefDirectPurchaseInsertKey?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            completableFromAction {
                try {
                    if (DialogRx.showYesNoDefault(
                            this,
                            "License",
                            "Want to read the license from a file?"
                        ).blockingGet() == false) return@completableFromAction
                    if (!Util.checkPermissions(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                        showMessage("Need file permissions to read license file")
                        return@completableFromAction
                    }

                    // Opens the picker through the activity-result runner and waits for the first
                    // picked path; firstOrError errors if none is returned, and the outer catch
                    // handles that.
                    val fileName = getWithActivity {
                        FilePicker.pickFile(this, FilePicker.Args().setMultiSelect(false)).firstOrError()
                    }.blockingGet()
                    // The whole file content becomes the key, including any trailing newline.
                    val fileText = File(fileName).readText()
                    completableFromActionDeferred {
                        try {
                            prefDirectPurchaseInsertKey?.text = fileText
                            keyPreferences = fileText
                            Util.dismissDialog(prefDirectPurchaseInsertKey?.dialog)
                            // Calls the change listener by hand so a key loaded from a file goes
                            // through the same validation as a typed one.
                            prefDirectPurchaseInsertKey?.onPreferenceChangeListener?.onPreferenceChange(
                                prefDirectPurchaseInsertKey,
                                fileText
                            )
                        } catch (e: Exception) {
                            DialogRx.handleError(e)
                        }
                    }
                } catch (e: Exception) {
                    DialogRx.handleError(e)
                }
            }
            true
        }
        // Always returns true, so the new value is accepted whether or not the license check later
        // succeeds; a null or empty key skips the check entirely.
        prefDirectPurchaseInsertKey?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->
                val key = newValue as String?
                if (key.isNullOrEmpty()) return@OnPreferenceChangeListener true
                // Created outside the action so the finally block can hide it on every path,
                // including the early return when permissions are missing.
                val dialog = ProgressDialogTask.create(this, "License", "Checking license...")
                completableFromAction {
                    try {
                        if (!Util.hasPermissions(this, directPurchase.neededPermissions)) {
                            getDialogPermissionsNotSet().blockingGet()
                            return@completableFromAction
                        }
                        // blockingGet throws if the check fails, which sends control to the catch
                        // blocks below and skips the success dialog and the status change.
                        val result = directPurchase.checkLicense(key).blockingGet()
                        DialogRx.showOkDialog(
                            this,
                            "License",
                            "License checked successfully! You can now use the full version of the app! :)\n\nThank you very much!"
                        ).blockingGet()
                        // Passes the new key explicitly instead of reading keyPreferences through
                        // the default argument.
                        handlePrefsEnabled(key)
                        doOnLicenseStatusChanged(true)
                    } catch (e: RetrofitException) {
                        // On a server error, the stored key is cleared and the device ID is added
                        // to the message so the user can see which device was refused.
                        keyPreferences = null
                        val suffix =
                            " (this device's id: ${directPurchase.getAndroidId().blockingGet()})"
                        e.toToast(suffix)
                    } catch (e: Exception) {
                        keyPreferences = null
                        e.reportThrowable()
                    } finally {
                        dialog.hide()
                        // Runs after both success and failure and reads the stored key, so the
                        // failure branches leave insert enabled.
                        handlePrefsEnabled()
                    }
                }
                true
            }

        prefDirectPurchaseReleaseKey?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val dialog = ProgressDialogTask.create(this, "License", "Releasing license...")
            completableFromAction {
                try {
                    val oldKey = keyPreferences
                    // Only null counts as no key here; an empty stored string still goes on to the
                    // confirmation prompt.
                    if (oldKey == null) {
                        DialogRx.showOkDialog(this, "License", "You didn't set a key yet").blockingGet()
                        return@completableFromAction
                    }
                    val result = DialogRx.showYesNoDefault(
                        this,
                        "License",
                        "Are you sure you want to release this license so it can be used on another device?"
                    ).blockingGet()
                    if (!result) return@completableFromAction
                    // The local key is cleared only after the server call returns; if it throws,
                    // the catch blocks clear it as well.
                    directPurchase.releaseKey(oldKey).blockingGet()
                    keyPreferences = null
                    MessageDialog.show(
                        this,
                        "License",
                        "Success! You can now use this license on another device."
                    )
                    doOnLicenseStatusChanged(false)
                } catch (e: RetrofitException) {
                    keyPreferences = null
                    val suffix =
                        " (this device's id: ${directPurchase.getAndroidId().blockingGet()})"
                    e.toToast(suffix)
                } catch (e: Exception) {
                    keyPreferences = null
                    DialogRx.handleError(e)
                } finally {
                    // Refreshes the enabled state from the stored key, so after any release
                    // attempt that reaches the server, insert is enabled.
                    handlePrefsEnabled()
                    dialog.hide()
                }
            }
            true
        }

        // Sets the initial enabled state and summary from whatever key is already stored.
        handlePrefsEnabled()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Gets whether the requested permissions were granted; only direct mode reacts to a
        // refusal.
        val permissionsGranted = Util.handlePermissionsResult(this, requestCode, permissions, grantResults, false)
        //Direct purchase doesn't work without permissions so we finish the activity.
        if (isDirect && !permissionsGranted)
            getDialogPermissionsNotSet().subscribeWithErrorHandler {
                finish()
            }
    }
}
