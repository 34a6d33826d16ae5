/*
 * Typed factory that turns generic Object updates into Command-based updates and stores them.
 * Before a command is stored, its message is also sent to the hub unless the current app's package
 * is the hub itself.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import com.fenvolia.common8.LastReceivedUpdateFactory;
import com.fenvolia.common8.TaskerPluginUpdate;

public class LastReceivedCommandFactory extends LastReceivedUpdateFactory {
    @Override
    public TaskerPluginUpdate instantiateLastUpdate(Context context, Object lastUpdate) {
        return instantiateLastUpdate(context, (Command) lastUpdate);
    }

    @Override
    public void setLastUpdate(Context context, Object lastUpdate) {
        setLastUpdate(context, (Command) lastUpdate);
    }

    public LastReceivedCommand instantiateLastUpdate(Context context, Command lastCommand) {
        // The third argument is fireTriggersImmediately, so updates built here ask for triggers to
        // fire at once.
        return new LastReceivedCommand(context, lastCommand, true);
    }

    public void setLastUpdate(Context context, Command lastCommand) {
        // When running inside the hub package itself, the message is stored without being sent to
        // the hub.
        if (!context.getPackageName().equals("com.fenvolia.autoappshub")) {
            Command.sendCommandToAutoApps(context, lastCommand.getMessage());
        }
        // The cast to Object selects the superclass overload rather than calling this method
        // again.
        super.setLastUpdate(context, (Object) lastCommand);
    }
}
