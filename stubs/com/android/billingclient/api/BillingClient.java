// Stand-in for the billing library's BillingClient: a() is isReady, b() is
// startConnection.
package com.android.billingclient.api;

public abstract class BillingClient {
    public abstract boolean a();

    public abstract void b(BillingClientStateListener listener);
}
