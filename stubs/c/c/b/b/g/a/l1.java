// Stand-in for the ads library's task (obfuscated name) that tells a listener the start is
// unavailable, with the manager's status g.
package c.c.b.b.g.a;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class l1 implements Runnable {
    private final p1 manager;
    private final OnInitializationCompleteListener listener;

    public l1(p1 manager, OnInitializationCompleteListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onInitializationComplete(manager.g);
    }
}
