/*
 * Tasker update type for received commands, which logs each update to the commands log and asks
 * for passthrough data. One static factory is shared by the two static helpers, so reading and
 * storing the last command both go through the same LastReceivedCommandFactory instance.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import com.fenvolia.common.ResourceIds;
import com.fenvolia.common8.TaskerPluginUpdate;
import com.fenvolia.log.ActivityLogTabs;

public class LastReceivedCommand extends TaskerPluginUpdate {
    /**
     * Shared by all callers in the process; the factory defines how the last update is stored.
     */
    private static LastReceivedCommandFactory lastReceivedCommand = new LastReceivedCommandFactory();

    protected LastReceivedCommand(Context context, Command commandType, boolean fireTriggersImmediately, boolean showToast) {
        super(context, commandType, fireTriggersImmediately, showToast);
    }

    protected LastReceivedCommand(Context context, Command commandType, boolean fireTriggersImmediately) {
        super(context, commandType, fireTriggersImmediately);
    }

    /**
     * Passes Command.class so the factory can rebuild the object, then casts the result to
     * Command.
     */
    public static Command getLastReceivedCommand(IntentTaskerConditionPlugin taskerIntent) {
        return (Command) lastReceivedCommand.getLastUpdateFromPassthroughData(taskerIntent, Command.class);
    }

    /**
     * With a Command argument this resolves to the factory's Command overload, which may also
     * forward the message to the hub before storing it.
     */
    public static void setLastReceivedCommand(Context context, Command command) {
        lastReceivedCommand.setLastUpdate(context, command);
    }

    @Override
    protected Class<?> getActivityConfigClass() {
        return ActivityConfigCommand.class;
    }

    @Override
    protected String getUpdateTypeName() {
        return "Last Command";
    }

    @Override
    protected void insertLog(String lastUpdate) {
        // Written to the log identified by ResourceIds.commands_log under the "Commands" label;
        // the false argument is passed as is.
        ActivityLogTabs.addLog(this.context, lastUpdate, false, ResourceIds.commands_log, "Commands");
    }

    @Override
    protected boolean addPassthroughData() {
        // Returning true asks the base class to include passthrough data, which
        // getLastReceivedCommand later reads back.
        return true;
    }
}
