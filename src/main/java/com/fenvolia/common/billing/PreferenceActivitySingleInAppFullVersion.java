package com.fenvolia.common.billing;

import android.os.Bundle;

import com.fenvolia.common.Util;
import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.common.license.ServiceCheckLicense;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

/**
 * Plug-in config screen that knows whether the app is the lite or the full version. The full
 * version comes from the in-app purchase (FullVersionChecker / BillingManager), the AutoApps hub or
 * a separate unlock app; until one of them says so, the screen runs in lite mode (with ads).
 */
public abstract class PreferenceActivitySingleInAppFullVersion extends PreferenceActivitySingle<IntentTaskerPlugin> {

    /**
     * Package of a separate full-version (unlock) app, or null when there is none.
     */
    protected abstract String getSeparateFullVersionPackageName();

    /**
     * Whether the buy options offer the trial.
     */
    protected abstract boolean offerTrial();

    protected abstract boolean shouldPurchaseThroughAutoApps();

    protected boolean showHelpScreenOnTheFirstTime() {
        return false;
    }

    /**
     * The app's Google Play licensing public key, used by the in-app and unlock-app licence checks.
     */
    protected String getPublicKey() {
        return getString(com.fenvolia.common.R.string.license_public_key);
    }

    /**
     * Cached lite state: true until a licence check has found the full version.
     */
    protected boolean isLite() {
        return FullVersionChecker.checkLiteStatus(this);
    }

    /**
     * Gives the callback false at once when the full version is known; otherwise the in-app
     * purchase is checked and the callback gets whether the app is still lite.
     */
    public void isLiteWithCheck(IntentCallback<Boolean> callback) {
        if (!isLite()) {
            callback.run(false);
            return;
        }
        FullVersionChecker.checkInAppLicenseAsync(this, getPublicKey(), callback);
    }

    @Override
    protected boolean shouldShowAds() {
        return isLite();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (showHelpScreenOnTheFirstTime()) {
            Util.doOnce(this, "helpscreenfirsttime" + getClass().getName(), new Runnable() {
                @Override
                public void run() {
                    showDialogInfo(true);
                }
            });
        }
        isLiteWithCheck(new IntentCallback<Boolean>() {
            @Override
            public void run(Boolean lite) {
                // Still lite: the separate unlock app, if any, is asked for its licence; its answer
                // reaches ServiceCheckLicense.
                String separatePackage = getSeparateFullVersionPackageName();
                if (lite != null && lite && separatePackage != null) {
                    ServiceCheckLicense.checkLicences(PreferenceActivitySingleInAppFullVersion.this, separatePackage, getPublicKey());
                }
            }
        });
    }
}
