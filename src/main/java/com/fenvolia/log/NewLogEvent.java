package com.fenvolia.log;

/**
 * Marker event posted after each entry is written to the database.
 */
public class NewLogEvent {
}
