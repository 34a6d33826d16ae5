/*
 * Wraps one Intent, fixed at construction, so it can be passed to
 * ActivityResultRequestWithIntent's second constructor.
 */
package com.fenvolia.reactive.rx.startactivityforresult;

import android.content.Intent;

/**
 * The intent a result request starts.
 */
public class IntentHolder {
    private final Intent intent;

    public IntentHolder(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
