package com.fenvolia.common.tasker;

import android.content.Context;

/**
 * Factory of the condition plugins that answer Tasker's queries.
 */
public abstract class IntentTaskerConditionPluginFactory extends IntentTaskerPluginFactory<IntentTaskerConditionPlugin> {
    public IntentTaskerConditionPluginFactory(Context context) {
        super(context);
    }
}
