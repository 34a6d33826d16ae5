/*
 * Empty abstract base class that declares no members of its own.
 */
package com.fenvolia.autotools.common.api;

public abstract class ApiMarker {
}
