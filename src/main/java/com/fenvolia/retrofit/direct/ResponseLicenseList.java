/*
 * Immutable holder of one LicenseList, set once in the constructor and returned as is by the
 * getter.
 */
package com.fenvolia.retrofit.direct;

public final class ResponseLicenseList
{

    private final LicenseList licenses;

    public final LicenseList getLicenses() {
        return this.licenses;
    }

    public ResponseLicenseList(LicenseList licenses) {
        super();
        this.licenses = licenses;
    }
}
