/*
 * An empty abstract class; it declares no fields, constructors or methods.
 */
package com.fenvolia.common8;

public abstract class ReservedStubY {
}
