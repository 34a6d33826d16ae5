/*
 * Empty abstract class with no members; it cannot be instantiated.
 */
package com.fenvolia.common8;

public abstract class TileHelper {
}
