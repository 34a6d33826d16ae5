/*
 * Splits a list of entries into per-category groups, keeping groups in order of first appearance
 * and entries in their original order within each group.
 */
package com.fenvolia.log;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class LogGroups extends ArrayList<LogGroup> {


    private static final long serialVersionUID = -8020418441803946029L;

    public LogGroups() {
        super();
    }

    public LogGroups(Logs logs) {
        super();
        for (LogEntry logEntry : logs) {
            addLog(logEntry);
        }
    }

    /**
     * Linear search by category; for example, entries in categories Error, System, Error give an
     * Error group of two, then a System group of one. Returns the group that received the entry.
     */
    public LogGroup addLog(LogEntry logEntry) {
        for (LogGroup logSource : this) {
            if (logSource.getCategory().equals(logEntry.getCategory())) {
                logSource.addLog(logEntry);
                return logSource;
            }
        }
        LogGroup logSource = new LogGroup(logEntry);
        add(logSource);
        return logSource;
    }

    public void addLogs(LogEntry... entries) {
        for (LogEntry logEntry : entries) {
            addLog(logEntry);
        }
    }
    public Logs getByLogCategory(String category) {
        for (LogGroup logSource : this) {
            if (category.equals(logSource.getCategory()))
                return logSource.getLogs();
        }
        return new Logs();
    }
}
