// Stand-in for the legacy support library's androidx.legacy.app.FragmentCompat: its shared
// implementation IMPL asks the system for runtime permissions on behalf of a framework fragment,
// with the request code 200 that the callers' onRequestPermissionsResult expects.
package androidx.legacy.app;

import android.app.Fragment;
import android.os.Build;

public class FragmentCompat {
    public static final FragmentCompat IMPL = new FragmentCompat();

    public void requestPermissions(Fragment fragment, String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            fragment.requestPermissions(permissions, 200);
        }
    }
}
