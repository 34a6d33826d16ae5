/*
 * A generic action that, when executed, calls destroy on the object returned by
 * MediaSessionHolder.getInstance.
 */
package com.fenvolia.common8;

import android.content.Context;

import androidx.annotation.Keep;

import com.fenvolia.common.genericactions.GenericAction;

@Keep
public final class GenericActionStopMediaSession extends GenericAction {
    @Override
    public void execute(Context context) {
        MediaSessionHolder.getInstance().destroy();
    }
}
