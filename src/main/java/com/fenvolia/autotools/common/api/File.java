/*
 * Holds one file-input setting: whether the file is sent as multipart, which is false unless set.
 */
package com.fenvolia.autotools.common.api;

public class File {
    private boolean sendWithMultipart;

    public boolean getSendWithMultipart() {
        return sendWithMultipart;
    }

    public void setSendWithMultipart(boolean sendWithMultipart) {
        this.sendWithMultipart = sendWithMultipart;
    }
}
