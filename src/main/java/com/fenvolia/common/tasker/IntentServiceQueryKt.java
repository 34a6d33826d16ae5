/*
 * Writes plugin query debug messages to the global log under one fixed category.
 */
package com.fenvolia.common.tasker;

import com.fenvolia.log.ActivityLogTabs;

public final class IntentServiceQueryKt {
    private static final String PLUGIN_QUERY_CATEGORY = "Plugin Query";

    static final void logDebug(String debug) {
        ActivityLogTabs.logGlobal(debug, true, PLUGIN_QUERY_CATEGORY);
    }
}
