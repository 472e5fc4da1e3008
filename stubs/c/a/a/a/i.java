// Stand-in for the billing library's SkuDetailsResponseListener (obfuscated name).
package c.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface i {
    void onSkuDetailsResponse(g_2 billingResult, List<SkuDetails> skuDetailsList);
}
