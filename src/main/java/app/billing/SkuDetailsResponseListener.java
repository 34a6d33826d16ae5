package app.billing;

import com.android.billingclient.api.c_2;

import java.util.List;

public interface SkuDetailsResponseListener {

    /**
     * Delivers the c_2 result together with a raw-typed list of details.
     */
    void onSkuDetailsResponse(c_2 billingResult, List skuDetailsList);
}
