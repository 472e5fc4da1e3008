// Stand-in for the billing library's BillingFlowParams: a account id, b old sku,
// c old sku's purchase token, d obfuscated profile id, e proration mode, f the SKUs to buy, g vr.
// The code makes it with null and sets the fields; the library's getters read b, c, e and g.
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {
    public String a;
    public String b;
    public String c;
    public String d;
    public int e;
    public ArrayList<SkuDetails> f;
    public boolean g;

    public BillingFlowParams(Object unused) {
    }

    public String getOldSku() {
        return b;
    }

    public String getOldSkuPurchaseToken() {
        return c;
    }

    public int getReplaceSkusProrationMode() {
        return e;
    }

    public boolean getVrPurchaseFlow() {
        return g;
    }
}
