/*
 * Declares an empty final class that carries no data or behavior of its own.
 */
package com.fenvolia.autoweb.api;

public final class DependedOnFieldChanged {
}
