// Stand-in for the ads library's main-thread handler holder (obfuscated name).
package c.c.b.b.g.a;

import android.os.Handler;
import android.os.Looper;

public final class ul {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
