/*
 * Builds the app's billing backend once at process start and exposes it through a static instance
 * and getters. onCreate creates an executor bundle, a database, local and network data sources, a
 * billing controller and a data controller, each from its own getInstance, in the order their
 * constructors depend on. It then starts ads initialization with a listener that sets a static
 * flag when completion is reported, and getAdsInitialized reads that flag. The getters return the
 * fields assigned in onCreate.
 */
package com.sollezo.inappbilling;

import android.app.Application;
import android.os.RemoteException;

import c.c.b.b.g.a.fr2;
import c.c.b.b.g.a.l1;
import c.c.b.b.g.a.m1;
import c.c.b.b.g.a.o1;
import c.c.b.b.g.a.oc;
import c.c.b.b.g.a.p1;
import c.c.b.b.g.a.r2;
import c.c.b.b.g.a.sc;
import c.c.b.b.g.a.ul;
import c.c.b.b.g.a.z2;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.sollezo.inappbilling.billing.BillingController;
import com.sollezo.inappbilling.data.DataController;
import com.sollezo.inappbilling.data.local.LocalDataSource;
import com.sollezo.inappbilling.data.local.db.BillingDatabase;
import com.sollezo.inappbilling.data.network.NetworkDataSource;
import com.sollezo.inappbilling.data.network.ServerFunctionsImpl;
import com.sollezo.intruderdetect.MyApplication;

import java.util.Map;
import java.util.Objects;

public class App extends MyApplication {
    private static String TAG = App.class.getSimpleName();
    private static App INSTANCE;
    private AppExecutors executors;
    private BillingDatabase database;
    private LocalDataSource localDataSource;
    private ServerFunctionsImpl serverFunctions;
    private NetworkDataSource networkDataSource;
    private BillingController billingController;
    private DataController dataController;
    private static boolean adsInitialize = false;

    /**
     * The framework constructs the Application before calling onCreate, so the instance is
     * recorded here and getInstance can return it from the start.
     */
    public App() {
        INSTANCE = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        INSTANCE = App.getInstance();

        // Initialize backend components
        executors = new AppExecutors();
        database = BillingDatabase.getInstance(this);
        localDataSource = LocalDataSource.getInstance(executors, database);
        serverFunctions = ServerFunctionsImpl.getInstance(getApplicationContext());
        networkDataSource = NetworkDataSource.getInstance(executors, serverFunctions);
        billingController = BillingController.getInstance(this);
        // DataController takes the executors, both data sources and the billing controller, so it
        // has to be created after all of them.
        dataController = DataController.getInstance(executors, localDataSource, networkDataSource, billingController);

        // Walks the adapter status map and then sets adsInitialize, so the flag turns true only
        // after every adapter entry has been visited.
        OnInitializationCompleteListener initializationListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusDict = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusDict.keySet()) {
                    AdapterStatus status = statusDict.get(adapterClass);
                    String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass,
                            status.getDescription(),
                            status.getLatency());
                }
                adsInitialize = true;
            }
        };

        // Initialize the Mobile Ads SDK, or register the listener if initialization is already under way
        p1 adsManager = p1.a();
        // The branch is chosen under the lock held by adsManager.b_4, so concurrent callers see d
        // and e consistently. With d set, the listener is only queued. With e set, it is called
        // right away.
        synchronized (adsManager.b_4) {
            if (adsManager.d) {
                p1.a().a.add(initializationListener);
            } else if (adsManager.e) {
                initializationListener.onInitializationComplete(adsManager.c());
            } else {
                // Setting d before the work below sends any later caller that reaches this block
                // into the first branch, which only queues its listener.
                adsManager.d = true;
                p1.a().a.add(initializationListener);
                try {
                    if (oc.b == null) {
                        oc.b = new oc();
                    }
                    oc.b.a(this, null);
                    adsManager.d(this);
                    adsManager.c_4.C2(new o1(adsManager));
                    adsManager.c_4.q1(new sc());
                    adsManager.c_4.c();
                    adsManager.c_4.t2(null, new ObjectWrapper<>(null));
                    Objects.requireNonNull(adsManager.f);
                    Objects.requireNonNull(adsManager.f);
                    z2.a(this);
                    r2<Boolean> flag = z2.Y2;
                    // When the value read for z2.Y2 is false and adsManager.b() does not end in
                    // "0", the listener is wrapped in a new l1 and posted instead of waiting for
                    // the normal completion.
                    if (!fr2.j.f.a(flag).booleanValue() && !adsManager.b().endsWith("0")) {
                        c.c.b.b.d.o.m.b_2.c3("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        adsManager.g = new m1(adsManager);
                        ul.b.post(new l1(adsManager, initializationListener));
                    }
                } catch (RemoteException e) {
                    // The exception is logged and not rethrown, so onCreate still completes and
                    // the billing objects above remain usable.
                    c.c.b.b.d.o.m.b_2.t3("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
    }

    /**
     * Checks, then locks on the class and checks again, so at most one extra instance is created.
     * An instance created here has not run onCreate, so its getters return null.
     */
    public static App getInstance() {
        if (INSTANCE == null) {
            synchronized (App.class) {
                if (INSTANCE == null) {
                    INSTANCE = new App();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * False until the initialization listener has run.
     */
    public boolean getAdsInitialized() {
        return adsInitialize;
    }

    public BillingController getBillingController() {
        return billingController;
    }

    public DataController getDataController() {
        return dataController;
    }

    public ServerFunctionsImpl getServerFunctions() {
        return serverFunctions;
    }
}
