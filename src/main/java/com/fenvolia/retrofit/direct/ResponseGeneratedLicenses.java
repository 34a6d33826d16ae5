package com.fenvolia.retrofit.direct;

/**
 * The keys made by the server's generate/{number} admin call.
 */
public final class ResponseGeneratedLicenses extends DirectResultBase {
    private String[] keys;

    public final String[] getKeys() {
        return this.keys;
    }
}
