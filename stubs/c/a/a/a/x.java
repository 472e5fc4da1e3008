// Stand-in for the billing library's SKU details query (obfuscated name): asks the store about
// the SKUs and hands its answer to the listener on the main thread.
package c.a.a.a;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class x implements Callable<Void> {
    private final d_2 mClient;
    private final String mSkuType;
    private final List<String> mSkus;
    private final i mListener;

    /** The code passes null for the fourth argument. */
    public x(d_2 client, String skuType, ArrayList<String> skus, String unused, i listener) {
        mClient = client;
        mSkuType = skuType;
        mSkus = skus;
        mListener = listener;
    }

    @Override
    public Void call() {
        final List<SkuDetails> details = new ArrayList<>();
        g_2 result = t.k;
        try {
            for (String json : mClient.store().getSkuDetails(mSkuType, mSkus)) {
                details.add(new SkuDetails(json));
            }
        } catch (JSONException e) {
            result = t.j;
        }
        final g_2 answer = result;
        mClient.post(() -> mListener.onSkuDetailsResponse(answer, answer == t.k ? details : null));
        return null;
    }
}
