/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.fenvolia.autotools.common.api.updates;

public final class RequestTest {
}
