// Stand-in for the billing library's buy-intent request with extra params (obfuscated name): asks
// the store for the purchase screen of the SKU.
package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class l implements Callable<Bundle> {
    private final d_2 mClient;
    private final SkuDetails mSkuDetails;
    private final String mSkuType;

    public l(d_2 client, int apiVersion, SkuDetails skuDetails, String skuType, f_2 params, Bundle extras) {
        mClient = client;
        mSkuDetails = skuDetails;
        mSkuType = skuType;
    }

    @Override
    public Bundle call() {
        return mClient.store().getBuyIntent(mSkuDetails.a(), mSkuType);
    }
}
