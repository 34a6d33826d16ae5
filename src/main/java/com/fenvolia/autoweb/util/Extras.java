package com.fenvolia.autoweb.util;

/**
 * Intent extra names shared by the screens and authenticators that hand an API (and endpoint) to
 * each other. Senders and readers use these constants so the names always match.
 */
public final class Extras {
    public static final String EXTRA_API_ID = "com.fenvolia.EXTRA_API_ID";
    public static final String EXTRA_ENDPOINT_ID = "com.fenvolia.EXTRA_ENDPOINT_ID";

    private Extras() {
    }
}
