// Stand-in for the ads library's mediation initializer (obfuscated name): b the shared instance,
// a(Context, String) starts the mediation adapters, of which the stand-in has none.
package c.c.b.b.g.a;

import android.content.Context;

public final class oc {
    public static oc b;

    public void a(Context context, String appId) {
    }
}
