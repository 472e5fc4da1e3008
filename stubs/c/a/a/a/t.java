// Stand-in for the billing library's table of fixed BillingResults (obfuscated name).
package c.a.a.a;

import com.android.billingclient.api.BillingResult;

public class t {
    public static final BillingResult b = result(-2, "Client does not support acknowledging purchases.");
    public static final BillingResult g = result(5, "SKU type can't be empty.");
    public static final BillingResult h = result(-2, "Client does not support extra params.");
    public static final BillingResult i = result(5, "Invalid purchase token.");
    public static final BillingResult j = result(6, "An internal error occurred.");
    public static final BillingResult k = result(0, "");
    public static final BillingResult l = result(-1, "Service connection is disconnected.");
    public static final BillingResult m = result(-3, "Timeout communicating with service.");
    public static final BillingResult n = result(-2, "Client does not support subscriptions.");
    public static final BillingResult o = result(-2, "Client does not support subscriptions update.");
    public static final BillingResult CONNECTING = result(5, "Client is already in the process of connecting to billing service.");

    static BillingResult result(int code, String message) {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(code);
        builder.setDebugMessage(message);
        return builder.build();
    }
}
