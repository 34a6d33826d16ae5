/*
 * Factory that builds an IntentCommand condition plugin when the intent is of that type and
 * returns null for any other intent.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

public class IntentTaskerConditionPluginFactoryCommand extends IntentTaskerConditionPluginFactory {
    public IntentTaskerConditionPluginFactoryCommand(Context context) {
        super(context);
    }

    @Override
    public IntentTaskerConditionPlugin get(Intent intent) {
        if (IntentTaskerPlugin.isOfType(context, intent, IntentCommand.class))
            return new IntentCommand(context, intent);
        return null;
    }
}
