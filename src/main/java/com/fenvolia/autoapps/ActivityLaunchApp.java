package com.fenvolia.autoapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the "App locked" message: brings the user to the app's main screen (its launcher
 * activity), where the trial can be started or the full version unlocked.
 */
public class ActivityLaunchApp extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
        }
        finish();
    }
}
