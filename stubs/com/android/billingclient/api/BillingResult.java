// Stand-in for the billing library's BillingResult: a holds the response code, b the debug
// message.
package com.android.billingclient.api;

public class BillingResult {
    public int a;
    public String b;

    public int getResponseCode() {
        return a;
    }

    public String getDebugMessage() {
        return b;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public int a;
        public String b = "";

        public Builder setResponseCode(int responseCode) {
            a = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            b = debugMessage;
            return this;
        }

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.a = a;
            result.b = b;
            return result;
        }
    }
}
