// Stand-in for the billing library's SKU details timeout (obfuscated name).
package c.a.a.a;

public class y implements Runnable {
    private final i mListener;

    public y(i listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        mListener.onSkuDetailsResponse(t.m, null);
    }
}
