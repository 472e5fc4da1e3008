// Stand-in for the billing library's BillingClient (obfuscated name): a() is isReady, b() is
// startConnection.
package c.a.a.a;

public abstract class c_2 {
    public abstract boolean a();

    public abstract void b(h listener);
}
