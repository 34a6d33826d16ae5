package com.fenvolia.common;

/**
 * Preferences that switch on the debug logging of one category of messages; passed as the
 * preference id to ActivityLogTabs.log.
 */
public final class LogCategory {
    public static final int SETTINGS = StringIds.prefLogDebug;

    private LogCategory() {
    }
}
