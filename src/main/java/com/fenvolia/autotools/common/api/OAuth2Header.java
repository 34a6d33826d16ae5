/*
 * Lists the header schemes an OAuth2 token can be sent with. Auth compares these by name.
 */
package com.fenvolia.autotools.common.api;

public enum OAuth2Header {
    Any,
    Bearer,
    OAuth
}
