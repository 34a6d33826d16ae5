package com.fenvolia.common8;

import android.app.Activity;
import android.companion.CompanionDeviceManager;
import android.content.Intent;
import android.content.IntentSender;

import com.fenvolia.common.Util;

import dialogs.ProgressDialogTask;

/**
 * Hides the progress dialog whichever way the companion device search ends.
 */
class DeviceFoundCallback extends CompanionDeviceManager.Callback {
    final ProgressDialogTask task;
    final Activity activity;

    DeviceFoundCallback(ProgressDialogTask progressDialogTask, Activity activity1) {
        task = progressDialogTask;
        activity = activity1;
    }

    // Called when a device is found. Launch the IntentSender so the user
    // can select the device they want to pair with.
    @Override
    public void onDeviceFound(IntentSender chooserLauncher) {
        task.hide();
        try {
            // The chosen device comes back to the activity's onActivityResult with request code
            // 149.
            activity.startIntentSenderForResult(chooserLauncher,
                    149, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(CharSequence error) {
        // Shows the failure text before hiding the dialog.
        Util.showMessage(activity, error.toString());
        task.hide();
    }
}
