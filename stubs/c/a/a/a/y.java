// Stand-in for the billing library's SKU details timeout (obfuscated name).
package c.a.a.a;

import com.android.billingclient.api.SkuDetailsResponseListener;

public class y implements Runnable {
    private final SkuDetailsResponseListener mListener;

    public y(SkuDetailsResponseListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        mListener.onSkuDetailsResponse(t.m, null);
    }
}
