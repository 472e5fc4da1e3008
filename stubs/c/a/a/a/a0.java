// Stand-in for the billing library's acknowledge request (obfuscated name): the store marks the
// purchase acknowledged, and the listener hears its answer on the main thread.
package c.a.a.a;

import java.util.concurrent.Callable;

public class a0 implements Callable<Void> {
    private final d_2 mClient;
    private final a_2 mParams;
    private final b_2 mListener;

    public a0(d_2 client, a_2 params, b_2 listener) {
        mClient = client;
        mParams = params;
        mListener = listener;
    }

    @Override
    public Void call() {
        int code = mClient.store().acknowledge(mParams.a);
        final g_2 result = code == 0 ? t.k : t.result(code, "Item is not owned by the user.");
        mClient.post(() -> mListener.onAcknowledgePurchaseResponse(result));
        return null;
    }
}
