package app.billing;

import com.android.billingclient.api.c_2;

import java.util.List;

/**
 * Holds the c_2 result and the purchase list exactly as passed in. Either may be null.
 */
public final class PurchasesResult {
    private final List purchases;
    private final c_2 billingResult;
    public PurchasesResult(c_2 billingResult, List purchases) {
        this.purchases=purchases;
        this.billingResult=billingResult;
    }

    public final c_2 getBillingResult() {
        return this.billingResult;
    }

    public final List getPurchases() {
        return this.purchases;
    }
}
