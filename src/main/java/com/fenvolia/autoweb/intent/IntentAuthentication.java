/*
 * Dynamic Tasker action for authentication. It binds InputAuthentication as its input type,
 * ActivityConfigAuthentication as its configuration screen and AuthenticationOutputProvider as its
 * output source. The base class runs the trial-lock check and names the variables.
 */
package com.fenvolia.autoweb.intent;

import android.content.Context;
import android.content.Intent;

import authentication.AuthenticationOutputProvider;

import com.fenvolia.autoweb.activity.ActivityConfigAuthentication;
import com.fenvolia.autoweb.authentication.json.InputAuthentication;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProviders;

public class IntentAuthentication
        extends IntentTaskerActionPluginDynamicBase<InputAuthentication> {
    public IntentAuthentication(Context context, Intent i) {
        super(context, i);
    }

    public IntentAuthentication(Context context) {
        super(context);
    }

    @Override
    protected void addOutputProviders(TaskerDynamicOutputProviders providers) {
        // Registers the provider that supplies this action's output variables.
        providers.add(new AuthenticationOutputProvider());
    }

    @Override
    protected Class getConfigActivity() {
        return ActivityConfigAuthentication.class;
    }

    @Override
    protected Class getInputClass() {
        return InputAuthentication.class;
    }
}
