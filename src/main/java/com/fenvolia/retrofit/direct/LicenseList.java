package com.fenvolia.retrofit.direct;

import java.util.ArrayList;

/**
 * The licence keys listed by the server's check admin call.
 */
public final class LicenseList extends ArrayList<String> {
}
