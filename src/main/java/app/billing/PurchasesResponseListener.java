package app.billing;

import com.android.billingclient.api.c_2;

import java.util.List;

public interface PurchasesResponseListener {

    /**
     * The purchases list is raw-typed, so callers must cast each element themselves.
     */
    void onQueryPurchasesResponse(c_2 billingResult, List purchases);
}
