package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface SkuDetailsResponseListener {

    /**
     * Delivers the BillingResult result together with a raw-typed list of details.
     */
    void onSkuDetailsResponse(BillingResult billingResult, List skuDetailsList);
}
