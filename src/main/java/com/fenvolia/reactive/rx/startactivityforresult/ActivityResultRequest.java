/*
 * Carries the request code that matches a launch to its result, plus an optional tag and timeout;
 * the setters return this so they chain after the constructor.
 */
package com.fenvolia.reactive.rx.startactivityforresult;

public class ActivityResultRequest {
    private int requestCode;
    private Object tag;
    /**
     * Stays 0 when setTimeout is never called.
     */
    private int timeout;

    public ActivityResultRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Object getTag() {
        return tag;
    }

    public int getTimeout() {
        return timeout;
    }

    public ActivityResultRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ActivityResultRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }
}
