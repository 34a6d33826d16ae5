/*
 * Generic base for this app's dynamic Tasker actions, typed by the input class that each subclass
 * declares. It sets the "aw" variable prefix and the long-running service, and it wraps fire with
 * a trial-lock check.
 */
package com.fenvolia.autoweb.intent;

import tasker.helper.TaskerActionHelper;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autoweb.service.ServiceLongRunningTaskerActionAutoWeb;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public abstract class IntentTaskerActionPluginDynamicBase<TInput extends TaskerDynamicInput> extends IntentTaskerActionPluginDynamic<TInput> {
    public IntentTaskerActionPluginDynamicBase(Context context, Intent i) {
        super(context, i);
    }

    public IntentTaskerActionPluginDynamicBase(Context context) {
        super(context);
    }

    @Override
    protected String getVarNamePrefix() {
        return "aw";
    }

    @Override
    public Class getLongRunningServiceClass() {
        return ServiceLongRunningTaskerActionAutoWeb.class;
    }

    @Override
    public ActionFireResult fire() {
        // Checks the trial lock first; on failure the lock result is returned and the base action
        // never runs.
        ActionFireResult trialLockResult = TaskerActionHelper.createTrialLockResult();
        if (!trialLockResult.success) return trialLockResult;
        return super.fire();
    }
}
