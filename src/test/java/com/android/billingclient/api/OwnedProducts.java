package com.android.billingclient.api;

import java.util.Arrays;

/** Test code only: makes the billing stand-in report products as purchased, or none. */
public final class OwnedProducts {
    private OwnedProducts() {
    }

    public static void set(String... productIds) {
        BillingClient.ownedProducts.clear();
        BillingClient.ownedProducts.addAll(Arrays.asList(productIds));
    }

    public static void clear() {
        BillingClient.ownedProducts.clear();
    }
}
