// Stand-in for the billing library's BillingResult: a is the response code, b
// the debug message; a() gives a Builder (a_2), whose a() builds one.
package com.android.billingclient.api;

public class BillingResult {
    public int a;
    public String b;

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        public int a;
        public String b = "";

        public BillingResult a() {
            BillingResult result = new BillingResult();
            result.a = a;
            result.b = b;
            return result;
        }
    }
}
