// Stand-in for the billing library's BillingBroadcastManager: while the client is connected, it
// hands the store's purchase updates (BillingStore.ACTION_PURCHASES_UPDATED) to the client's
// purchases listener. b is the receiver, whose a is that listener; a() unregisters it.
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.vending.billing.BillingStore;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class BillingBroadcastManager {
    public final Receiver b;
    private final Context mContext;
    private boolean mRegistered;

    BillingBroadcastManager(Context context, PurchasesUpdatedListener listener) {
        mContext = context;
        b = new Receiver(listener);
    }

    void register() {
        if (!mRegistered) {
            mContext.registerReceiver(b, new IntentFilter(BillingStore.ACTION_PURCHASES_UPDATED));
            mRegistered = true;
        }
    }

    public void a() {
        if (mRegistered) {
            mContext.unregisterReceiver(b);
            mRegistered = false;
        }
    }

    public static class Receiver extends BroadcastReceiver {
        public final PurchasesUpdatedListener a;

        Receiver(PurchasesUpdatedListener listener) {
            a = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BillingResult.Builder builder = BillingResult.newBuilder();
            builder.setResponseCode(c.c.b.b.g.h.b_2.a(intent.getExtras(), "BillingBroadcastManager"));
            builder.setDebugMessage(c.c.b.b.g.h.b_2.d(intent.getExtras(), "BillingBroadcastManager"));
            List<Purchase> purchases = null;
            // Only the purchase data list is read. The billing library's receiver also reads
            // INAPP_DATA_SIGNATURE_LIST and pairs each entry with its signature, so purchases
            // built here carry no signature.
            ArrayList<String> data = intent.getStringArrayListExtra("INAPP_PURCHASE_DATA_LIST");
            if (data != null) {
                purchases = new ArrayList<>();
                try {
                    for (String json : data) {
                        purchases.add(new Purchase(json));
                    }
                } catch (JSONException e) {
                    c.c.b.b.g.h.b_2.e("BillingBroadcastManager", "Got an exception trying to decode the purchase: " + e);
                    purchases = null;
                }
            }
            a.onPurchasesUpdated(builder.build(), purchases);
        }
    }
}
