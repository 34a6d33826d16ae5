/*
 * Ordered list of log entries; groupByCategory splits it into LogGroups the same way the
 * LogGroups(Logs) constructor does.
 */
package com.fenvolia.log;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class Logs extends ArrayList<LogEntry> {

    private static final long serialVersionUID = 6476065849420620924L;

    public LogGroups groupByCategory() {
        LogGroups logGroups = new LogGroups();
        for (LogEntry logEntry : this) {
            logGroups.addLog(logEntry);
        }
        return logGroups;
    }

}
