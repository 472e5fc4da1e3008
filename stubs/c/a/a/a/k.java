// Stand-in for the billing library's buy-intent request that replaces a SKU (obfuscated name):
// asks the store for the purchase screen of the new SKU.
package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class k implements Callable<Bundle> {
    private final d_2 mClient;
    private final SkuDetails mSkuDetails;

    public k(d_2 client, f_2 params, SkuDetails skuDetails) {
        mClient = client;
        mSkuDetails = skuDetails;
    }

    @Override
    public Bundle call() {
        return mClient.store().getBuyIntent(mSkuDetails.a(), mSkuDetails.b());
    }
}
