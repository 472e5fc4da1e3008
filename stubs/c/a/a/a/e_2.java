// Stand-in for the billing library's PurchasesUpdatedListener (obfuscated name).
package c.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface e_2 {
    void onPurchasesUpdated(g_2 billingResult, List<Purchase> purchases);
}
