/*
 * Adapts the shared long-running Tasker action service to this app. It supplies an IntentFactory
 * built on the given context, and any exception passed to notifyException is logged through
 * TaskerActionHelper using the service's own context field.
 */
package com.fenvolia.autotools.service.base;

import intents.IntentFactory;

import android.content.Context;

import com.fenvolia.common.tasker.ServiceLongRunningTaskerAction;

import tasker.helper.TaskerActionHelper;

public class ServiceLongRunningTaskerActionAutoTools extends ServiceLongRunningTaskerAction {
    @Override
    protected IntentFactory getIntentFactory(Context context) {
        return new IntentFactory(context);
    }

    @Override
    protected void notifyException(Exception ex) {
        TaskerActionHelper.logError(this.context, ex);
    }
}
