package log;

import com.fenvolia.common.ResourceIds;

/**
 * Preferences that switch on the debug logging of one group of messages; passed as the
 * preference id to ActivityLogTabs.logIfPermitted.
 */
public final class LogGroup {
    public static final int COMMANDS = ResourceIds.commands_log;

    private LogGroup() {
    }
}
