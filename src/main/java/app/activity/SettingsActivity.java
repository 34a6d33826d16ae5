/*
 * Settings screen built on the shared single in-app full-version preference activity, supplying
 * fixed answers to its hooks. The lite check depends on the user's sign-in state, and only a lite
 * result triggers an asynchronous in-app license check. Errors are shown through the shared error
 * helper.
 */
package app.activity;

import android.os.Bundle;

import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.common.billing.FullVersionChecker;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import com.fenvolia.common.callbacks.IntentCallback;

public abstract class SettingsActivity extends PreferenceActivitySingleInAppFullVersion {

    @Override
    protected String getSeparateFullVersionPackageName() {
        return "com.exampledev.autotools.unlock";
    }

    @Override
    protected String getVarNamePrefix() {
        return "aw";
    }

    @Override
    protected boolean isLite() {
        // Returns the signed-in state from ApiImportUtil, so a signed-in user counts as lite here.
        return ApiImportUtil.isSignedIn(this);
    }

    @Override
    public void isLiteWithCheck(IntentCallback intentCallback) {
        // When not lite, the callback gets false at once with no license lookup. Otherwise
        // FullVersionChecker checks the in-app license asynchronously with this activity's public
        // key and answers through the same callback.
        if (!isLite()) {
            intentCallback.run(false);
        } else {
            FullVersionChecker.checkInAppLicenseAsync(this, getPublicKey(), intentCallback);
        }
    }

    @Override
    protected boolean isResultValid(IntentTaskerPlugin taskerPlugin) {
        // Accepts every Tasker plugin result without inspecting it.
        return true;
    }

    @Override
    protected void notifyException(Throwable e) {
        ApiImportUtil.showError(context, e);
    }

    @Override
    protected boolean offerTrial() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean shouldCloseAfterAds() {
        return false;
    }

    @Override
    protected boolean shouldFinishWithTaskerIntentAfterAds() {
        return false;
    }

    @Override
    protected boolean shouldPurchaseThroughAutoApps() {
        return true;
    }

    @Override
    protected boolean showHelpScreenOnTheFirstTime() {
        return true;
    }
}
