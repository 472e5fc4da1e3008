// Stand-in for the legacy support library's fragment permission helper (obfuscated name): its
// shared instance `a` asks the system for runtime permissions on behalf of a framework fragment,
// with the request code 200 that the callers' onRequestPermissionsResult expects.
package androidx.legacy.app;

import android.app.Fragment;
import android.os.Build;

public class a_2 {
    public static final a_2 a = new a_2();

    public void a(Fragment fragment, String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            fragment.requestPermissions(permissions, 200);
        }
    }
}
