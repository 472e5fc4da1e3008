// Stand-in for the billing library's purchases query (obfuscated name): the store's purchases of
// the type, as a PurchasesResult.
package c.a.a.a;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class m implements Callable<Purchase.PurchasesResult> {
    private final BillingClientImpl mClient;
    private final String mSkuType;

    public m(BillingClientImpl client, String skuType) {
        mClient = client;
        mSkuType = skuType;
    }

    @Override
    public Purchase.PurchasesResult call() {
        List<Purchase> purchases = new ArrayList<>();
        try {
            for (String json : mClient.store().getPurchases(mSkuType)) {
                purchases.add(new Purchase(json));
            }
        } catch (JSONException e) {
            c.c.b.b.g.h.b_2.e("BillingClient", "Got an exception trying to decode the purchase: " + e);
            return new Purchase.PurchasesResult(t.j, null);
        }
        // Always succeeds after decoding; the library also checks the service's response code and
        // pages through continuation tokens.
        return new Purchase.PurchasesResult(t.k, purchases);
    }
}
