/*
 * Plugs AutoWeb into the shared long-running Tasker action service: it builds intents with a
 * FireIntentFactory for the given context and shows exceptions through ApiImportUtil.showError.
 */
package com.fenvolia.autoweb.service;

import android.content.Context;

import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.common.tasker.ServiceLongRunningTaskerAction;

import intentfactory.FireIntentFactory;

public class ServiceLongRunningTaskerActionAutoWeb extends ServiceLongRunningTaskerAction {
    @Override
    protected FireIntentFactory getIntentFactory(Context context) {
        return new FireIntentFactory(context);
    }

    @Override
    protected void notifyException(Exception e) {
        ApiImportUtil.showError(context,e);
    }
}
