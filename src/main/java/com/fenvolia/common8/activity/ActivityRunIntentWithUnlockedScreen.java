/*
 * Activity that sends a PendingIntent taken from its extras and then finishes. onCreate prepares
 * the window and moves the work to a background thread. That thread reads two status flags; when
 * the second is false and the third true, it shows a progress dialog for two seconds before
 * sending.
 */
package com.fenvolia.common8.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;

import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.StatusFlags;
import com.fenvolia.common.Util;

import dialogs.ProgressDialogTask;

public class ActivityRunIntentWithUnlockedScreen extends Activity {

    private void runPendingIntent() {
        Bundle bundle = getIntent().getExtras();
        // A missing extra means nothing is sent, though the activity still finishes.
        PendingIntent pendingIntent = bundle.getParcelable("com.fenvolia.EXTRA_INTENT_TO_RUN");
        if (pendingIntent == null) {
            return;
        }

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent is reported to the user rather than ending the worker
            // thread.
            Util.showMessage(this, "Error running action: " + e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.prepareWindow(getWindow());
        new Thread() {
            @Override
            public void run() {
                StatusFlags statusFlags = new StatusFlags(ActivityRunIntentWithUnlockedScreen.this);
                final boolean isScreenLocked = statusFlags.getSecondFlag();
                final boolean isKeyguardRestrictedInput = statusFlags.getThirdFlag();
                // The pause applies only when isScreenLocked is false and
                // isKeyguardRestrictedInput is true; in every other case the intent is sent at
                // once.
                if (!isScreenLocked && isKeyguardRestrictedInput) {
                    ProgressDialogTask progressDialog = ProgressDialogTask.create(
                            ActivityRunIntentWithUnlockedScreen.this,
                            getString(ResourceIds.dialogTitle),
                            getString(ResourceIds.dialogMessage)
                    );
                    // Sleeps on this worker thread, not the UI thread, so the two seconds do not
                    // block the activity itself.
                    Util.sleep(2000L);
                    progressDialog.hide();
                }

                runPendingIntent();
                // Reached on every path, whether the intent was sent, missing or cancelled.
                finish();
            }
        }.start();
    }
}
