// Stand-in for the AutoApps hub app's unlock (com.fenvolia.autoapps.BroadcastReceiverAutoApps in the
// maker's separate hub app, which is not here): the hub never reports this app as unlocked.
package com.fenvolia.autoapps;

import android.content.Context;

public class BroadcastReceiverAutoApps {
    public static boolean isUnlocked(Context context) {
        return false;
    }
}
