/*
 * An empty abstract base class with no members or behavior.
 */
package com.fenvolia.common.activity;

public abstract class PreferenceHelperBase {
}
