// Stand-in for the billing library's table of fixed BillingResults (obfuscated name).
package c.a.a.a;

public class t {
    public static final g_2 b = result(-2, "Client does not support acknowledging purchases.");
    public static final g_2 g = result(5, "SKU type can't be empty.");
    public static final g_2 h = result(-2, "Client does not support extra params.");
    public static final g_2 i = result(5, "Invalid purchase token.");
    public static final g_2 j = result(6, "An internal error occurred.");
    public static final g_2 k = result(0, "");
    public static final g_2 l = result(-1, "Service connection is disconnected.");
    public static final g_2 m = result(-3, "Timeout communicating with service.");
    public static final g_2 n = result(-2, "Client does not support subscriptions.");
    public static final g_2 o = result(-2, "Client does not support subscriptions update.");
    static final g_2 CONNECTING = result(5, "Client is already in the process of connecting to billing service.");

    static g_2 result(int code, String message) {
        g_2.a_2 builder = g_2.a();
        builder.a = code;
        builder.b = message;
        return builder.a();
    }
}
