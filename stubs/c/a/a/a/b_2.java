// Stand-in for the billing library's AcknowledgePurchaseResponseListener (obfuscated name).
package c.a.a.a;

public interface b_2 {
    void onAcknowledgePurchaseResponse(g_2 billingResult);
}
