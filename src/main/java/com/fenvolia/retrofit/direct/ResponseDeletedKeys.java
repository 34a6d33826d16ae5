/*
 * Immutable holder of a keys array; the getter returns the same array reference the constructor
 * received.
 */
package com.fenvolia.retrofit.direct;

public final class ResponseDeletedKeys
{

    private final String[] keys;

    public final String[] getKeys() {
        return this.keys;
    }

    public ResponseDeletedKeys(String[] keys) {
        super();
        this.keys = keys;
    }
}
