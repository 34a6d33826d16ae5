/*
 * Provides the shared IntentJson action here, adding only a context constructor.
 */
package com.fenvolia.autoweb.intent;

import android.content.Context;

import com.fenvolia.autotools.intent.IntentJson;

public class IntentJsonAutoWeb extends IntentJson {
    public IntentJsonAutoWeb(Context context) {
        super(context);
    }
}
