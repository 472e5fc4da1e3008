// Stand-in for a class the shrinker merged from several helpers (obfuscated name); c is
// ContextCompat.checkSelfPermission.
package com.android.billingclient.api;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class x_2 {
    public static int c(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
