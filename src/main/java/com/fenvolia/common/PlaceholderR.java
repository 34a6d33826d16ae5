/*
 * An abstract class with no members that cannot be instantiated.
 */
package com.fenvolia.common;

public abstract class PlaceholderR {
}
