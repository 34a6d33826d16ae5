package com.fenvolia.common.tasker;

/**
 * A Tasker intent that this app can't turn into a plugin.
 */
public class TaskerIntentException extends Exception {
    public TaskerIntentException(String message) {
        super(message);
    }
}
