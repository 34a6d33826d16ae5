/*
 * Holds one boolean flag, fixed at construction and read-only afterwards.
 */
package com.fenvolia.common8;

public final class FlagHolder {
    private final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return enabled;
    }
}
