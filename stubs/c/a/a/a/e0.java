// Stand-in for the billing library's acknowledge timeout (obfuscated name).
package c.a.a.a;

public class e0 implements Runnable {
    private final b_2 mListener;

    public e0(b_2 listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        mListener.onAcknowledgePurchaseResponse(t.m);
    }
}
