/*
 * Empty public class with no fields, methods or behaviour.
 */
package com.fenvolia.autoapps;

public class AutoAppsPlaceholder {
}
