// Stand-in for the ads library's settings manager that MobileAds.initialize runs through
// (obfuscated name), so that App.onCreate's inlined initialisation runs as written. b_4 is the
// lock, d "start under way", e "started", a the listeners waiting for the start, c_4 the ads
// service (set by d(Context)), f the request configuration, g the status given when starting is
// unavailable. The stand-in service has no mediation adapters, so its start completes at once and
// each waiting listener is called once.
package c.c.b.b.g.a;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.List;

public final class p1 {
    private static p1 instance;

    public final Object b_4 = new Object();
    public final List<OnInitializationCompleteListener> a = new ArrayList<>();
    public boolean d;
    public boolean e;
    public Service c_4;
    public final Object f = new Object();
    public InitializationStatus g;

    public static synchronized p1 a() {
        if (instance == null) {
            instance = new p1();
        }
        return instance;
    }

    /** The start's status: the stand-in's (no adapters), or g when starting was unavailable. */
    public InitializationStatus c() {
        return g != null ? g : new m1(this);
    }

    /** Connects to the ads service. */
    public void d(Context context) {
        if (c_4 == null) {
            c_4 = new Service();
        }
    }

    /** The SDK version string. */
    public String b() {
        return "stand-in";
    }

    /** Called through o1 when the service has started: each waiting listener is called once. */
    void started() {
        List<OnInitializationCompleteListener> waiting;
        synchronized (b_4) {
            d = false;
            e = true;
            waiting = new ArrayList<>(a);
            a.clear();
        }
        for (OnInitializationCompleteListener listener : waiting) {
            listener.onInitializationComplete(c());
        }
    }

    /** The ads service: C2 sets the start listener, q1 the adapter creator, c starts, t2 opens. */
    public static final class Service {
        private o1 startListener;

        public void C2(o1 listener) throws RemoteException {
            startListener = listener;
        }

        public void q1(sc adapterCreator) throws RemoteException {
        }

        public void c() throws RemoteException {
            if (startListener != null) {
                startListener.a();
            }
        }

        public void t2(String adUnitId, ObjectWrapper<?> context) throws RemoteException {
        }
    }
}
