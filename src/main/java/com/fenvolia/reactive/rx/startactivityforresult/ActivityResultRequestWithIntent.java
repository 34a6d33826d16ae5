/*
 * Pairs a request code, the intent to launch and a function from the returned data intent to T;
 * the IntentHolder constructor unwraps the holder and delegates to the first one.
 */
package com.fenvolia.reactive.rx.startactivityforresult;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

/**
 * A result request that carries its intent and the conversion of the returned data to T.
 */
public class ActivityResultRequestWithIntent<T> extends ActivityResultRequest {
    private final Intent intent;
    private final Function1<Intent, T> transformer;

    public ActivityResultRequestWithIntent(int requestCode, Intent intent, Function1<Intent, T> transformer) {
        super(requestCode);
        this.intent = intent;
        this.transformer = transformer;
    }

    public ActivityResultRequestWithIntent(int requestCode, IntentHolder intentHolder, Function1<Intent, T> transformer) {
        this(requestCode, intentHolder.getIntent(), transformer);
    }

    public Intent getIntent() {
        return intent;
    }

    public T transform(Intent data) {
        // Applies the function as is; whatever it returns, null included, becomes the result.
        return transformer.invoke(data);
    }
}
