// Stand-in for the billing library's plain buy-intent request (obfuscated name): asks the store
// for the purchase screen of the SKU.
package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class n implements Callable<Bundle> {
    private final BillingClientImpl mClient;
    private final SkuDetails mSkuDetails;
    private final String mSkuType;

    public n(BillingClientImpl client, SkuDetails skuDetails, String skuType) {
        mClient = client;
        mSkuDetails = skuDetails;
        mSkuType = skuType;
    }

    @Override
    public Bundle call() {
        return mClient.store().getBuyIntent(mSkuDetails.getSku(), mSkuType);
    }
}
