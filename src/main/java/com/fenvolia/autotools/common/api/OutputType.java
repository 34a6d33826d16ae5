/*
 * Output formats an API can return, each paired with its Content-Type value; xmlrpc uses text/xml
 * rather than application/xml.
 */
package com.fenvolia.autotools.common.api;

public enum OutputType {
    json("application/json"),
    xml("application/xml"),
    xmlrpc("text/xml");

    OutputType(String contentTypeHeader) {
        this.contentTypeHeader = contentTypeHeader;
    }

    public String getContentTypeHeader() {
        return contentTypeHeader;
    }

    private String contentTypeHeader;
}
