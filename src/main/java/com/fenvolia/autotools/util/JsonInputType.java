/*
 * Lists the supported input formats, each tied to the Content-Type header value sent with it;
 * xmlrpc uses text/xml while xml uses application/xml.
 */
package com.fenvolia.autotools.util;

public enum JsonInputType {
    json("application/json"),
    xml("application/xml"),
    xmlrpc("text/xml");

    private String contentTypeHeader;

    private JsonInputType(String contentTypeHeader) {
        this.contentTypeHeader = contentTypeHeader;
    }

    public String getContentTypeHeader() {
        return this.contentTypeHeader;
    }
}
