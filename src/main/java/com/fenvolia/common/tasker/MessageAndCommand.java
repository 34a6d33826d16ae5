/*
 * Mutable holder for a message plus lists of command strings and command parameters. The list
 * getters create an empty list on first access, so they never return null. The message has no such
 * default and stays null until it is set.
 */
package com.fenvolia.common.tasker;

import java.util.ArrayList;

public class MessageAndCommand {
    /**
     * Left null until the first add, get or set call creates it.
     */
    private ArrayList<String> command;
    private ArrayList<String> commandParam;
    private String message;

    /**
     * Appends to the current list, creating it on first use, so repeated calls build up several
     * commands.
     */
    public void addCommand(String newCommand) {
        if (this.command == null) {
            this.command = new ArrayList();
        }
        this.command.add(newCommand);
    }

    public void addCommandParam(String commandParam) {
        // Going through the getter ensures the list exists before adding.
        getCommandParams().add(commandParam);
    }

    public ArrayList<String> getCommand() {
        if (this.command == null) {
            this.command = new ArrayList();
        }
        return this.command;
    }

    public ArrayList<String> getCommandParams() {
        if (this.commandParam == null) {
            this.commandParam = new ArrayList();
        }
        return this.commandParam;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Discards any earlier commands; afterwards the list holds exactly one entry, which may be
     * null.
     */
    public void setCommand(String theCommand) {
        this.command = new ArrayList();
        this.command.add(theCommand);
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
