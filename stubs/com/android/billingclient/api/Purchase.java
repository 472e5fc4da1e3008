// Stand-in for the billing library's Purchase: c is the store's purchase data. PurchasesResult's
// list is null on failure.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    public final JSONObject c;

    /**
     * Takes only the JSON, unlike the library's Purchase, whose constructor also takes the store's
     * signature for that JSON.
     */
    public Purchase(String json) throws JSONException {
        c = new JSONObject(json);
    }

    public String getPurchaseToken() {
        return c.optString("purchaseToken");
    }

    public String getSku() {
        return c.optString("productId");
    }

    public boolean isAcknowledged() {
        return c.optBoolean("acknowledged", true);
    }

    public boolean isAutoRenewing() {
        return c.optBoolean("autoRenewing");
    }

    /**
     * The library's PurchasesResult also offers getBillingResult() and getResponseCode(); this
     * stub has only getPurchasesList(), so callers read b directly.
     */
    public static class PurchasesResult {
        public final BillingResult b;
        public final List<Purchase> a;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            b = result;
            a = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return a;
        }
    }
}
