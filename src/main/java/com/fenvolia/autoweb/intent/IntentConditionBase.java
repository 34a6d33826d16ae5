/*
 * Base for the app's Tasker conditions. It sets the "aw" variable prefix and leaves key
 * registration and local variables to subclasses.
 */
package com.fenvolia.autoweb.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;

public abstract class IntentConditionBase extends IntentTaskerConditionPlugin {
    public IntentConditionBase(Context context, Intent i) {
        super(context, i);
    }

    public IntentConditionBase(Context context) {
        super(context);
    }

    @Override
    protected String getVarNamePrefix() {
        return "aw";
    }

    @Override
    protected void addKeysToList() {

    }

    @Override
    public void fillLocalVarsAndValues(HashMap varsAndValues) {
        super.fillLocalVarsAndValues(varsAndValues);

    }

}
