// Stand-in for the billing library's acknowledge timeout (obfuscated name).
package c.a.a.a;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;

public class e0 implements Runnable {
    private final AcknowledgePurchaseResponseListener mListener;

    public e0(AcknowledgePurchaseResponseListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        mListener.onAcknowledgePurchaseResponse(t.m);
    }
}
