/*
 * An activity plus static helpers for unlocking the full app. showBuyDialog either offers a
 * two-choice dialog (start this activity, or open the app's store page) or starts the activity
 * directly; startPurchase skips the dialog. createIntent packs the options as extras. onCreate
 * shows a progress dialog and calls promptUnlock, which checks whether the hub app is installed.
 * After the user taps OK, it opens that app or its store page and finishes.
 */
package com.fenvolia.common.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvolia.common.PlayStoreIntents;
import com.fenvolia.common.Util;
import com.fenvolia.log.ActivityLogTabs;

import analytics.Analytics;
import dialogs.ChoiceDialog;
import dialogs.OkDialog;

public class ActivityBuyFullVersion extends Activity {
    private Activity activity;
    /**
     * Set from the publickey extra in onCreate.
     */
    String publicKey;
    ProgressDialog progressDialog = null;

    public static Intent createIntent(Context context, String publicKey, boolean showSubscriptionOption, Integer subscriptionOptionNumberOfDays, boolean buyThroughAutoApps) {
        Intent intent = new Intent(context, ActivityBuyFullVersion.class);
        intent.putExtra("publickey", publicKey);
        intent.putExtra("subscriptionoption", showSubscriptionOption);
        // An Integer argument resolves to the Serializable overload, so null is stored as is.
        // getIntExtra then reads a null or missing value as its default.
        intent.putExtra("subscriptionoptionnumberofdays", subscriptionOptionNumberOfDays);
        intent.putExtra("buythroughautoapps", buyThroughAutoApps);
        // Needed because callers may pass an application or service Context, and such a Context
        // cannot start an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void logPurchase(String message) {
        // Queues the message under the Purchase log category.
        ActivityLogTabs.queueLog(activity, message, "Purchase");
    }

    public static void showBuyDialog(final Context context, final String packageName, final String publicKey, final boolean showSubscriptionOption, final Integer subscriptionOptionNumberOfDays, final boolean buyThroughAutoApps) {
        try {
            String titleDialog = showSubscriptionOption ? "Unlock options" : "Full options";
            // With the subscription option and a null day count the message reads "Get free 7 day
            // trial..."; a given count, such as 14, replaces the 7.
            String messageDialog = showSubscriptionOption ? "Get free " + (subscriptionOptionNumberOfDays == null ? 7 : subscriptionOptionNumberOfDays) + " day trial to unlock the app or buy unlock key from Google Play?" : "Get full version in-app, or get a separate app from Google Play?";
            String textDialogOption1 = showSubscriptionOption ? "Trial" : "In-App";
            String textDialogOption2 = showSubscriptionOption ? "Unlock Key" : "Separate";

            // When buyThroughAutoApps is true, no choice is shown and the activity starts at once.
            if (!buyThroughAutoApps) {
                // Option 1 starts this activity; option 2 opens the store page for packageName.
                ChoiceDialog.show(context, titleDialog, messageDialog, textDialogOption1, textDialogOption2, new Runnable() {

                    @Override
                    public void run() {
                        startBuyActivity(context, publicKey, showSubscriptionOption, subscriptionOptionNumberOfDays, buyThroughAutoApps);
                    }
                }, new Runnable() {

                    @Override
                    public void run() {
                        context.startActivity(PlayStoreIntents.getAppPageIntent(packageName));
                    }
                });
            } else
                startBuyActivity(context, publicKey, showSubscriptionOption, subscriptionOptionNumberOfDays, buyThroughAutoApps);
        } catch (WindowManager.BadTokenException e) {
            // WindowManager throws BadTokenException when a dialog is added for a Context with no
            // live window token; the user sees a short toast instead.
            Toast.makeText(context, "Buy full version cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    public static void startPurchase(final Context context, final String publicKey, final boolean buyThroughAutoApps) {
        // Skips the choice dialog and passes no trial options.
        startBuyActivity(context, publicKey, false, null, buyThroughAutoApps);
    }

    public static void startBuyActivity(Context context, String publicKey, boolean showSubscriptionOption, Integer subscriptionOptionNumberOfDays, boolean buyThroughAutoApps) {
        context.startActivity(createIntent(context, publicKey, showSubscriptionOption, subscriptionOptionNumberOfDays, buyThroughAutoApps));
    }

    /**
     * Relies on activity having been set in onCreate. Each branch shows an OK dialog whose action
     * starts another app and then finishes this one.
     */
    public void promptUnlock() {
        logPurchase("Going through AutoApps");
        // Branches on whether the hub package is installed on the device.
        if (Util.isAppInstalled(activity, "com.fenvolia.autoappshub")) {
            logPurchase("AutoApps is installed");
            OkDialog.show(activity, "Unlock", "AutoApps serves as an unlock key to get access to the full version of this app.\n\nNo subscription necessary.\n\nOpening 'AutoApps' app so you can unlock this app there.", new Runnable() {

                @Override
                public void run() {
                    Intent intentAutoApps = new Intent();
                    // Names the hub's main activity explicitly by package and class. The extra
                    // tells the hub which package the user wants to unlock.
                    ComponentName cn = new ComponentName("com.fenvolia.autoappshub", "com.fenvolia.autoappshub.activity.ActivityMain");
                    intentAutoApps.setComponent(cn);
                    intentAutoApps.putExtra("com.fenvolia.common.EXTRA_PACKAGE_NAME", activity.getPackageName());
                    activity.startActivity(intentAutoApps);
                    Analytics.sendEvent(activity, "GetFullVersion", "AutoApps", "Installed");
                    finish();
                }

            }, null);
        } else {
            logPurchase("AutoApps is not installed");
            OkDialog.show(activity, "Unlock", "To unlock this app, get the AutoApps app.\n\nThere you can unlock every Tasker Plugin by this developer and access other cool AutoApps related features!\n\nNo subscription necessary.\n\nCick OK to get it now!", new Runnable() {

                @Override
                public void run() {
                    // Sends the user to the hub's store page to install it.
                    activity.startActivity(PlayStoreIntents.getAppPageIntent("com.fenvolia.autoappshub"));
                    Analytics.sendEvent(activity, "GetFullVersion", "AutoApps", "Not Installed");
                    finish();
                }

            }, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so the dialog callbacks and helpers can use activity.
        activity = this;

        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Checking purchase...");
        progressDialog.show();

        // The other extras are read with defaults: false for both flags and 7 for the day count.
        publicKey = getIntent().getStringExtra("publickey");
        final boolean showSubscriptionOption = getIntent().getBooleanExtra("subscriptionoption", false);
        final int subscriptionOptionNumberOfDays = getIntent().getIntExtra("subscriptionoptionnumberofdays", 7);
        final boolean buyThroughAutoApps = getIntent().getBooleanExtra("buythroughautoapps", false);

        promptUnlock();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
