package com.fenvolia.autotools.common.api;

/**
 * Body settings of a Body parameter: the content type sent with it.
 */
public class Body {
    private String contentType;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
