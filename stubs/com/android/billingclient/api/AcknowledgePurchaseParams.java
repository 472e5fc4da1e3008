// Stand-in for the billing library's AcknowledgePurchaseParams: a is the purchase
// token (getPurchaseToken()). The code makes it with null and sets the field.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    public String a;

    public AcknowledgePurchaseParams(Object unused) {
    }

    public String getPurchaseToken() {
        return a;
    }
}
