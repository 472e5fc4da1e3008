// Stand-in for the billing library's BillingFlowParams (obfuscated name): a account id, b old sku,
// c old sku's purchase token, d obfuscated profile id, e proration mode, f the SKUs to buy, g vr.
// The code makes it with null and sets the fields.
package c.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class f_2 {
    public String a;
    public String b;
    public String c;
    public String d;
    public int e;
    public ArrayList<SkuDetails> f;
    public boolean g;

    public f_2(Object unused) {
    }
}
