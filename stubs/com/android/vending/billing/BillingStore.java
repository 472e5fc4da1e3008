// Stand-in for the Play Store's billing service on this device, which can't be had: a store where
// nothing has been paid. It prices each subscription SKU it is asked about, holds a purchase only
// when a test's own call adds one (addPurchase, which also tells the app, as the store does for a
// purchase made outside it), has no purchase screen (ProxyBillingActivity reports that the user
// cancelled), and acknowledges the purchases it holds. The billing server's stand-in
// (stubserver.BillingEndpoint) counts a purchase token as paid only when this store holds it.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingStore {
    public static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";
    private static final Map<String, JSONObject> PURCHASES = new LinkedHashMap<>();

    private final String mPackageName;

    private BillingStore(String packageName) {
        mPackageName = packageName;
    }

    /** The app's connection to the store. */
    public static BillingStore connect(Context context) {
        return new BillingStore(context.getPackageName());
    }

    /** A test's own call: the user has paid for the subscription sku, under this purchase token. */
    public static void addPurchase(Context context, String sku, String token) {
        try {
            JSONObject purchase = new JSONObject().put("orderId", "GPA.stand-in." + token)
                    .put("packageName", context.getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", token).put("autoRenewing", true).put("acknowledged", false);
            synchronized (PURCHASES) {
                PURCHASES.put(token, purchase);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        context.sendBroadcast(new Intent(ACTION_PURCHASES_UPDATED).setPackage(context.getPackageName())
                .putExtra("RESPONSE_CODE", 0)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", connect(context).getPurchases("subs")));
    }

    /** The sku of the purchase with this token, or null when nobody paid for it. */
    public static String paidSku(String token) {
        synchronized (PURCHASES) {
            JSONObject purchase = PURCHASES.get(token);
            return purchase == null ? null : purchase.optString("productId");
        }
    }

    /** Forgets every purchase, for a test that starts afresh. */
    public static void clear() {
        synchronized (PURCHASES) {
            PURCHASES.clear();
        }
    }

    /** This app's purchases of the type, as the store's purchase data (JSON). */
    public ArrayList<String> getPurchases(String type) {
        ArrayList<String> data = new ArrayList<>();
        if (!"subs".equals(type)) {
            return data;
        }
        synchronized (PURCHASES) {
            for (JSONObject purchase : PURCHASES.values()) {
                if (mPackageName.equals(purchase.optString("packageName"))) {
                    data.add(purchase.toString());
                }
            }
        }
        return data;
    }

    /** The details of each sku asked for, all at one placeholder price. */
    public ArrayList<String> getSkuDetails(String type, List<String> skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            try {
                details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "$0.99")
                        .put("packageName", mPackageName).put("skuDetailsToken", "stand-in." + sku).toString());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return details;
    }

    /** The store would hand out its purchase screen here; it has none, and says OK. */
    public Bundle getBuyIntent(String sku, String type) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        return result;
    }

    /** 0 (OK) for a purchase the store holds, 8 (ITEM_NOT_OWNED) for any other token. */
    public int acknowledge(String token) {
        synchronized (PURCHASES) {
            JSONObject purchase = PURCHASES.get(token);
            if (purchase == null) {
                return 8;
            }
            try {
                purchase.put("acknowledged", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return 0;
        }
    }
}
