/*
 * Abstract base with no state; its public constructor does nothing.
 */
package com.fenvolia.common.viewmodel;

public abstract class ModelBase {
    public ModelBase() {
    }
}
