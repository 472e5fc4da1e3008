// Stand-in for the billing library's buy-intent request that replaces a SKU (obfuscated name): to
// the store it is the plain request (n) for the new SKU.
package c.a.a.a;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

public class k extends n {
    public k(BillingClientImpl client, BillingFlowParams params, SkuDetails skuDetails) {
        super(client, skuDetails, skuDetails.getType());
    }
}
