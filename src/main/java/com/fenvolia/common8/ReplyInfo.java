/*
 * Holds what reply needs: the remote inputs whose result keys receive the text, the extras bundle
 * the results are written into, and the pending intent sent with them.
 */
package com.fenvolia.common8;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.os.Bundle;

public class ReplyInfo extends ReplyInfoBase {
    public RemoteInput[] remoteInputs;
    public Bundle extras;
    public PendingIntent pendingIntent;

    public ReplyInfo(RemoteInput[] remoteInputs, Bundle extras, PendingIntent pendingIntent) {
        this.remoteInputs = remoteInputs;
        this.extras = extras;
        this.pendingIntent = pendingIntent;
    }

}
