/*
 * Callback pair for billing setup completion and service disconnection.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

public interface BillingResultListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
