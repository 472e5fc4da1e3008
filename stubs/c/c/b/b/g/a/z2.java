// Stand-in for the ads library's feature flags (obfuscated name). Y2 tells whether starting the
// SDK is available; a(Context) loads the flags, and the stand-in keeps their defaults.
package c.c.b.b.g.a;

import android.content.Context;

public final class z2 {
    public static final r2<Boolean> Y2 = new r2<>("ads_initialization_available", true);

    public static void a(Context context) {
    }
}
