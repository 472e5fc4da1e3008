// Stand-in for the billing library's acknowledge request (obfuscated name): the store marks the
// purchase acknowledged, and the listener hears its answer on the main thread.
package c.a.a.a;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;

import java.util.concurrent.Callable;

public class a0 implements Callable<Void> {
    private final BillingClientImpl mClient;
    private final AcknowledgePurchaseParams mParams;
    private final AcknowledgePurchaseResponseListener mListener;

    public a0(BillingClientImpl client, AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        mClient = client;
        mParams = params;
        mListener = listener;
    }

    @Override
    public Void call() {
        int code = mClient.store().acknowledge(mParams.getPurchaseToken());
        final BillingResult result = code == 0 ? t.k : t.result(code, "Item is not owned by the user.");
        mClient.post(() -> mListener.onAcknowledgePurchaseResponse(result));
        return null;
    }
}
