/*
 * Tasker event condition that fires when the last received command message matches a stored text
 * filter. The filter text and its exact, case-insensitive and regex flags are stored as Tasker
 * values. isConditionSatisfied matches the latest message against them and logs the outcome.
 * fillLocalVarsAndValues exports variables describing the match and, when variable names are set,
 * assigns values from the command part to those named variables.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.ResourceIds;
import com.fenvolia.log.ActivityLogTabs;

import java.util.ArrayList;
import java.util.HashMap;

public class IntentCommand extends IntentTaskerConditionPlugin {

    public IntentCommand(Context context) {
        super(context);
    }

    public IntentCommand(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void addKeysToList() {
        // Registers the filter, its three flags and the variable-naming keys on top of the
        // superclass's keys.
        super.addKeysToList();
        addStringKey(ResourceIds.command);
        addBooleanKey(ResourceIds.commandCaseInsensitive);
        addBooleanKey(ResourceIds.commandExact);
        addBooleanKey(ResourceIds.commandRegex);
        addStringKey(ResourceIds.variableNames);
        addBooleanKey(ResourceIds.variableArray);
    }

    @Override
    protected void appendToStringBlurb(StringBuilder sb) {
        super.appendToStringBlurb(sb);
        // Every label comes from a string resource except the command filter label.
        appendIfNotNull(sb, "Command Filter", getCommand());
        appendIfNotNull(sb, context.getString(ResourceIds.caseInsensitiveLabel), getCommandCaseInsensitive());
        appendIfNotNull(sb, context.getString(ResourceIds.exactLabel), getCommandExact());
        appendIfNotNull(sb, context.getString(ResourceIds.regexLabel), getCommandRegex());
        appendIfNotNull(sb, getString(ResourceIds.variableNamesLabel), getVariableNames());
        appendIfNotNull(sb, getString(ResourceIds.variableArrayLabel), getVariableArray());
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> map) {
        super.fillLocalVarsAndValues(map);
        Command lastReceivedCommand = getUpdateFromLastReceivedUpdate();
        // Without a received command, or with a null message, only the superclass's variables are
        // added.
        if (lastReceivedCommand == null || lastReceivedCommand.getMessage() == null) return;
        String lastMessage = lastReceivedCommand.getMessage();
        // Uses the same text, marker and flags as isConditionSatisfied, so the exported variables
        // describe the same match.
        com.fenvolia.common.Util.fillFilterMatchVars(context, lastMessage, getCommand(), "5!#!NIDA", getCommandExact(), getCommandCaseInsensitive(), getCommandRegex(), map);
        if (getVariableNames() != null) {
            // Values come from the command part of the received message rather than the whole
            // message, and the array flag is passed along.
            IntentTaskerActionPlugin.setVarsAndValuesFromNamesAndValues(map, getVariableNameList(), lastReceivedCommand.getMessageAndCommand().getCommand(), getVariableArray());
        }
    }

    public String getCommand() {
        return getTaskerValue(ResourceIds.command);
    }

    public Boolean getCommandCaseInsensitive() {
        return getTaskerValue(ResourceIds.commandCaseInsensitive, false);
    }

    public Boolean getCommandExact() {
        return getTaskerValue(ResourceIds.commandExact, false);
    }

    public Boolean getCommandRegex() {
        return getTaskerValue(ResourceIds.commandRegex, false);
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigCommand.class;
    }

    @Override
    protected Object getUpdateSpecific() {
        // The update is the last command received for this plugin instance.
        return LastReceivedCommand.getLastReceivedCommand(this);
    }

    @Override
    protected String getVarNamePrefix() {
        return getString(ResourceIds.varNamePrefix);
    }

    public Boolean getVariableArray() {
        return getTaskerValue(ResourceIds.variableArray, false);
    }

    public ArrayList<String> getVariableNameList() {
        // Turns the stored names string into a list through splitToList.
        return com.fenvolia.common.Util.splitToList(getVariableNames());
    }

    public String getVariableNames() {
        return getTaskerValue(ResourceIds.variableNames);
    }

    @Override
    public boolean isConditionSatisfied() {
        // Defaults to false when there is no message; the log line then shows null as the message.
        boolean passes = false;
        String lastMessage = null;
        Command lastReceivedMessage = getUpdateFromLastReceivedUpdate();
        if (lastReceivedMessage != null && lastReceivedMessage.getMessage() != null) {
            lastMessage = lastReceivedMessage.getMessage();
            passes = com.fenvolia.common.Util.matchesFilter(context, lastMessage, getCommand(), "5!#!NIDA", getCommandExact(), getCommandCaseInsensitive(), getCommandRegex());
        }
        // Logged whether or not the match passes.
        ActivityLogTabs.logIfPermitted(context, String.format("'%s' matches '%s': %s", lastMessage, getCommand(), passes), true, ResourceIds.commandLogTab, "Command Match");
        return passes;
    }

    public void setCommand(String command) {
        setTaskerValue(ResourceIds.command, command);
    }

    public void setCommandCaseInsensitive(Boolean commandCaseInsensitive) {
        setTaskerValue(ResourceIds.commandCaseInsensitive, commandCaseInsensitive);
    }

    public void setCommandExact(Boolean commandExact) {
        setTaskerValue(ResourceIds.commandExact, commandExact);
    }

    public void setCommandRegex(Boolean commandRegex) {
        setTaskerValue(ResourceIds.commandRegex, commandRegex);
    }

    public void setVariableArray(Boolean variableArray) {
        setTaskerValue(ResourceIds.variableArray, variableArray);
    }

    public void setVariableNames(String variableNames) {
        setTaskerValue(ResourceIds.variableNames, variableNames);
    }

    @Override
    public Command getUpdateFromLastReceivedUpdate() {
        // Narrows the superclass's update to Command; the cast assumes getUpdateSpecific returned
        // a Command.
        return (Command) super.getUpdateFromLastReceivedUpdate();
    }

    @Override
    protected boolean isEvent() {
        return true;
    }

    @Override
    protected boolean isTaskerEvent() {
        return true;
    }

}
