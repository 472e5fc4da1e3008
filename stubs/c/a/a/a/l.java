// Stand-in for the billing library's buy-intent request with extra params (obfuscated name): to
// the store it is the plain request (n).
package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

public class l extends n {
    public l(d_2 client, int apiVersion, SkuDetails skuDetails, String skuType, f_2 params, Bundle extras) {
        super(client, skuDetails, skuType);
    }
}
