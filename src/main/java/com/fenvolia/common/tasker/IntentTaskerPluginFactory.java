/*
 * Abstract factory that turns intents into plugin instances. Subclasses implement get(Intent), and
 * getFromPref rebuilds a plugin from an intent URI stored in preferences.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.ResourceIds;

import java.net.URISyntaxException;

public abstract class IntentTaskerPluginFactory<TIntent extends IntentTaskerPlugin> {
    protected Context context;

    public IntentTaskerPluginFactory(Context context) {
        this.context = context;
    }

    public abstract TIntent get(Intent intent);

    /**
     * The alias and tile flags are ignored by default.
     */
    public TIntent get(Intent intent,boolean fromAlias, boolean fromTile) {
        return get(intent);
    }

    public TIntent getFromPref(String prefKey) {
        String intentUri = PrefsUtil.getString2(context, prefKey);
        if (intentUri != null) {
            try {
                Intent intentAction = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
                if (intentAction != null) {
                    String prop = context.getString(ResourceIds.taskerVariableExtra);
                    String taskerVariableString = intentAction.getStringExtra(prop);
                    // Writes the variable extra back through setTaskerValue before the intent is
                    // handed on.
                    IntentTaskerPlugin.setTaskerValue(intentAction, prop, taskerVariableString);
                    return getFromRegularIntent(intentAction);
                }
            } catch (URISyntaxException e) {
                // A malformed stored URI is passed to the exception handler, and the method
                // returns null.
                com.fenvolia.common.Util.handleException(context, e);
            }
        }
        return null;
    }

    public TIntent getFromRegularIntent(Intent intentAction) {
        // Returns null unless overridden, so getFromPref also returns null by default.
        return null;
    }
}
