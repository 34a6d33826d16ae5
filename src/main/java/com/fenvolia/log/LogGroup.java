/*
 * Collects the entries of one category; LogGroups builds each group from its first entry and
 * appends later ones.
 */
package com.fenvolia.log;

public class LogGroup {
    private Logs logs;
    private String category;

    public LogGroup(String category) {
        super();
        this.category = category;
        this.logs = new Logs();
    }

    public void addLog(LogEntry logEntry) {
        getLogs().add(logEntry);
    }

    public Logs getLogs() {
        return logs;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public boolean equals(Object other) {
        // Groups compare equal when their category strings match; the other object must be a
        // LogGroup.
        return ((LogGroup) other).getCategory().equals(this.getCategory());
    }

    public LogGroup(LogEntry firstLog) {
        this(firstLog.getCategory());
        this.addLog(firstLog);
    }
}
