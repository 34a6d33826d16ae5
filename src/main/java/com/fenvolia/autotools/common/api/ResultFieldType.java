/*
 * Two sources a result field can be read from: body and header.
 */
package com.fenvolia.autotools.common.api;

public enum ResultFieldType {
    body, header
}
