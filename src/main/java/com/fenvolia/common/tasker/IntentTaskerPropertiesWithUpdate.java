package com.fenvolia.common.tasker;

import android.content.Context;

import java.util.HashMap;

/**
 * Plugin properties that also add variables taken from the plugin's last received update.
 */
public abstract class IntentTaskerPropertiesWithUpdate extends IntentTaskerProperties {
    public IntentTaskerPropertiesWithUpdate(IntentTaskerPlugin intent, Context context) {
        super(intent, context);
    }

    public abstract void fillLocalVarsAndValues(HashMap<String, String> localVarsAndValues, Object update);
}
