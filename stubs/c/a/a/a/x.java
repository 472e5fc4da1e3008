// Stand-in for the billing library's SKU details query (obfuscated name): asks the store about
// the SKUs and hands its answer to the listener on the main thread.
package c.a.a.a;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class x implements Callable<Void> {
    private final BillingClientImpl mClient;
    private final String mSkuType;
    private final List<String> mSkus;
    private final SkuDetailsResponseListener mListener;

    /** The code passes null for the fourth argument. */
    public x(BillingClientImpl client, String skuType, ArrayList<String> skus, String unused, SkuDetailsResponseListener listener) {
        mClient = client;
        mSkuType = skuType;
        mSkus = skus;
        mListener = listener;
    }

    @Override
    public Void call() {
        final List<SkuDetails> details = new ArrayList<>();
        BillingResult result = t.k;
        try {
            for (String json : mClient.store().getSkuDetails(mSkuType, mSkus)) {
                details.add(new SkuDetails(json));
            }
        } catch (JSONException e) {
            result = t.j;
        }
        final BillingResult answer = result;
        mClient.post(() -> mListener.onSkuDetailsResponse(answer, answer == t.k ? details : null));
        return null;
    }
}
