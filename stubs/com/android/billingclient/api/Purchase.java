// Stand-in for Google Play Billing's Purchase (not served here); see BillingClient. Built from the
// purchase JSON as Play returns it (productId(s), purchaseState 0 = purchased, 4 = pending).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class Purchase {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    /**
     * Unlike the real library, which has no such factory, this builds a purchased entry for one
     * product from JSON with purchaseState 0 and an empty signature.
     */
    static Purchase owned(String productId) {
        try {
            return new Purchase(new JSONObject().put("productId", productId).put("purchaseState", 0).toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray productIds = parsedJson.optJSONArray("productIds");
        if (productIds != null) {
            for (int i = 0; i < productIds.length(); i++) skus.add(productIds.optString(i));
        } else if (parsedJson.has("productId")) {
            skus.add(parsedJson.optString("productId"));
        }
        return skus;
    }

    public int getPurchaseState() {
        switch (parsedJson.optInt("purchaseState", 1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
