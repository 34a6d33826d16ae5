/*
 * Event that FileUploadJob posts on the EventBus with a status message: true when a run starts,
 * false when a run throws.
 */
package com.fenvolia.common.file;

public class UploadStatusEvent {
    private String message;
    private boolean success;
    public UploadStatusEvent(String message, boolean success) {
        this.message = message;
        this.success = success;
    }
}
