/*
 * Carries the entries a load job read, for the log screen.
 */
package com.fenvolia.log;

public class LogsLoadedEvent {
    private Logs logs;

    public LogsLoadedEvent(Logs logs) {
        this.logs = logs;
    }

    public Logs getLogs() {
        return logs;
    }
}
