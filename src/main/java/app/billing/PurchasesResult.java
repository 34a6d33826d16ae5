package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Holds the BillingResult result and the purchase list exactly as passed in. Either may be null.
 */
public final class PurchasesResult {
    private final List purchases;
    private final BillingResult billingResult;
    public PurchasesResult(BillingResult billingResult, List purchases) {
        this.purchases=purchases;
        this.billingResult=billingResult;
    }

    public final BillingResult getBillingResult() {
        return this.billingResult;
    }

    public final List getPurchases() {
        return this.purchases;
    }
}
