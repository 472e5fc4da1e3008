// Stand-in for the billing library's buy-intent request with extra params (obfuscated name): to
// the store it is the plain request (n).
package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

public class l extends n {
    public l(BillingClientImpl client, int apiVersion, SkuDetails skuDetails, String skuType, BillingFlowParams params, Bundle extras) {
        super(client, skuDetails, skuType);
    }
}
