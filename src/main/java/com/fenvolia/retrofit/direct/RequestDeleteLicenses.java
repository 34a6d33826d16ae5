package com.fenvolia.retrofit.direct;

/**
 * Body of the server's delete admin call: the keys to delete.
 */
public final class RequestDeleteLicenses {
    private final String[] keys;

    public RequestDeleteLicenses(String[] keys) {
        this.keys = keys;
    }

    public final String[] getKeys() {
        return this.keys;
    }
}
