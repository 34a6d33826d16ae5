/*
 * Empty class with no fields or methods of its own.
 */
package com.fenvolia.autotools.common.api.updates;

public class ResponseUpdateDifferences {
}
