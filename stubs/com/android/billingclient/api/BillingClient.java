// Stand-in for the billing library's BillingClient.
package com.android.billingclient.api;

public abstract class BillingClient {
    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);
}
