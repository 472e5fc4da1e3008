// Stand-in for the billing library's Purchase: c is the store's purchase data, a() its token,
// b() its sku. a_2 is a PurchasesResult, whose a is the list (null on failure).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        c = new JSONObject(json);
    }

    public String a() {
        return c.optString("purchaseToken");
    }

    public String b() {
        return c.optString("productId");
    }

    public static class a_2 {
        public final BillingResult b;
        public final List<Purchase> a;

        public a_2(BillingResult result, List<Purchase> purchases) {
            b = result;
            a = purchases;
        }
    }
}
