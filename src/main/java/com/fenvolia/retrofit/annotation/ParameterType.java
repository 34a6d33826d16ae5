/*
 * Places a key can be sent: request header, query string or URL path.
 */
package com.fenvolia.retrofit.annotation;

public enum ParameterType {
    Header,
    Query,
    Path
}
