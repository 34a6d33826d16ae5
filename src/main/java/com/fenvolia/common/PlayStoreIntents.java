package com.fenvolia.common;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open Google Play.
 */
public class PlayStoreIntents {
    /**
     * Opens the app's store page (the Play Store app, or the browser without it). It carries
     * FLAG_ACTIVITY_NEW_TASK so it can be started from any context.
     */
    public static Intent getAppPageIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
