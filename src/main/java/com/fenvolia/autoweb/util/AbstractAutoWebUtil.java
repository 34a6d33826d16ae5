/*
 * Empty abstract class with no members, so subclasses inherit nothing from it.
 */
package com.fenvolia.autoweb.util;

public abstract class AbstractAutoWebUtil {
}
