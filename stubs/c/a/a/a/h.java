// Stand-in for the billing library's BillingClientStateListener (obfuscated name).
package c.a.a.a;

public interface h {
    void onBillingSetupFinished(g_2 billingResult);

    void onBillingServiceDisconnected();
}
