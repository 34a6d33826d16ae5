package com.fenvolia.autoapps;

/**
 * A command text for the AutoApps hub, which hands it to Tasker's Command event.
 */
public class CommandPayload extends AutoAppsPayload {
    public final String value;

    public CommandPayload(String value) {
        this.value = value;
    }
}
