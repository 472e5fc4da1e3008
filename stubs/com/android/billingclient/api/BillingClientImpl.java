// Stand-in for the billing library's BillingClientImpl, connected to the Play
// Store stand-in (com.android.vending.billing.BillingStore) instead of the Play Store's service.
// a is the state (0 disconnected, 1 connecting, 2 connected, 3 closed), b the library version, d
// the receiver of the store's purchase updates, e the Context, f the connected store, g the
// connection, h/i/j/k what the store supports (subscriptions, their updates, extra buy params,
// acknowledging), n whether pending purchases are enabled, o the executor of the store calls, p
// the receiver of the buy flow's outcome. The code itself carries the rest of the library.
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import c.a.a.a.t;

import com.android.vending.billing.BillingStore;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BillingClientImpl extends BillingClient {
    public int a;
    public String b = "3.0.0";
    public BillingBroadcastManager d;
    public Context e;
    public Object f;
    public a_2 g;
    public boolean h;
    public boolean i;
    public boolean j;
    public boolean k;
    public boolean n;
    public ExecutorService o;
    public ResultReceiver p;
    private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());

    public BillingClientImpl(boolean enablePendingPurchases, Context context, PurchasesUpdatedListener listener) {
        e = context.getApplicationContext();
        n = enablePendingPurchases;
        d = new BillingBroadcastManager(e, listener);
        p = new ResultReceiver(mUiThreadHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                BillingResult.Builder builder = BillingResult.newBuilder();
                builder.setResponseCode(resultCode);
                builder.setDebugMessage(c.c.b.b.g.h.b_2.d(resultData, "BillingClient"));
                d.b.a.onPurchasesUpdated(builder.build(), null);
            }
        };
    }

    @Override
    public boolean isReady() {
        return a == 2 && f != null && g != null;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        if (isReady()) {
            listener.onBillingSetupFinished(t.k);
        } else if (a == 1) {
            listener.onBillingSetupFinished(t.CONNECTING);
        } else if (a == 3) {
            listener.onBillingSetupFinished(t.l);
        } else {
            a = 1;
            d.register();
            g = new a_2(listener);
            final a_2 connection = g;
            // The store answers later, as a bound service would.
            mUiThreadHandler.post(() -> connection.onServiceConnected(
                    new ComponentName(e, BillingStore.class.getName()), null));
        }
    }

    /** Tells the purchases listener of a failed request. */
    public void c(BillingResult result) {
        d.b.a.onPurchasesUpdated(result, null);
    }

    /** Runs a store call on the executor; on timeout it is cancelled and onTimeout runs. Null if it can't run. */
    public Future<?> d(Callable<?> task, long timeoutMillis, Runnable onTimeout) {
        if (o == null) {
            o = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "billing-client");
                thread.setDaemon(true);
                return thread;
            });
        }
        final Future<?> future;
        try {
            future = o.submit(task);
        } catch (Exception exception) {
            c.c.b.b.g.h.b_2.e("BillingClient", "Async task throws exception " + exception);
            return null;
        }
        mUiThreadHandler.postDelayed(() -> {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                c.c.b.b.g.h.b_2.e("BillingClient", "Async task is taking too long, cancel it!");
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, (long) (timeoutMillis * 0.95));
        return future;
    }

    /** The result for a call that could not be started. */
    public BillingResult f() {
        return a == 0 || a == 3 ? t.l : t.j;
    }

    /** Hands a listener's answer to the main thread. */
    public void post(Runnable runnable) {
        mUiThreadHandler.post(runnable);
    }

    public BillingStore store() {
        return (BillingStore) f;
    }

    /** The connection to the store: a is its lock, b is set once the client ended it, c_4 the setup listener. */
    public class a_2 implements ServiceConnection {
        public final Object a = new Object();
        public boolean b;
        public BillingClientStateListener c_4;

        a_2(BillingClientStateListener listener) {
            c_4 = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (a) {
                if (b) {
                    return;
                }
                f = BillingStore.connect(e);
                BillingClientImpl.this.h = true;
                BillingClientImpl.this.i = true;
                BillingClientImpl.this.j = true;
                BillingClientImpl.this.k = true;
                BillingClientImpl.this.a = 2;
                if (c_4 != null) {
                    c_4.onBillingSetupFinished(t.k);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (a) {
                f = null;
                BillingClientImpl.this.a = 0;
                if (c_4 != null) {
                    c_4.onBillingServiceDisconnected();
                }
            }
        }
    }
}
