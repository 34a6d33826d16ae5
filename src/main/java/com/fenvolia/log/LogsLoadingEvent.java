/*
 * Marker event posted when a log load job is added.
 */
package com.fenvolia.log;

public class LogsLoadingEvent {
}
