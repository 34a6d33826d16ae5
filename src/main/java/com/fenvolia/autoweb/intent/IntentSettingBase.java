/*
 * Base for this app's non-dynamic Tasker actions. It sets the "aw" variable prefix and the
 * long-running service class, and reports that it has no fields to get. The key and description
 * hooks only delegate to the base class.
 */
package com.fenvolia.autoweb.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autoweb.service.ServiceLongRunningTaskerActionAutoWeb;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

public abstract class IntentSettingBase extends IntentTaskerActionPlugin {
    public IntentSettingBase(Context context, Intent i) {
        super(context, i);
    }

    public IntentSettingBase(Context context) {
        super(context);
    }

    @Override
    protected boolean hasFieldsToGet() {
        // Returning false tells the base class this action has no selectable output fields.
        return false;
    }

    @Override
    protected String getVarNamePrefix() {
        return "aw";
    }

    @Override
    public Class getLongRunningServiceClass() {
        // The service used when an action runs as a long-running task.
        return ServiceLongRunningTaskerActionAutoWeb.class;
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
    }

    @Override
    protected void appendToStringBlurb(StringBuilder description) {
        super.appendToStringBlurb(description);
    }
}
