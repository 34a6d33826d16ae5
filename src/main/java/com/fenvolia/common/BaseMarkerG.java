/*
 * Empty abstract base class with no members or behaviour of its own.
 */
package com.fenvolia.common;

public abstract class BaseMarkerG {
}
