// Stand-in for the ads library's AdRequest: a banner request, built from its Builder
// (AdRequest.Builder). The stand-in serves no ads, so a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    public AdRequest(Builder builder) {
    }

    /** Stand-in for AdRequest.Builder. */
    public static final class Builder {
        public Builder() {
        }
    }
}
