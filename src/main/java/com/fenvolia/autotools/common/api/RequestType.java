/*
 * Enumerates the five HTTP methods a request can use.
 */
package com.fenvolia.autotools.common.api;

public enum RequestType {
        GET,POST,PUT,DELETE,PATCH;
        }
