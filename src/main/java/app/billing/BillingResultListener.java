package app.billing;

import com.android.billingclient.api.c_2;

/**
 * Callback pair for a billing connection: one call when setup finishes, one when the connection
 * drops.
 */
public interface BillingResultListener {
    void onBillingSetupFinished(c_2 billingResult);
    void onBillingServiceDisconnected();
}
