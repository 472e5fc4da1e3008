// Stand-in for a class the shrinker merged from several AndroidX helpers (obfuscated name): x is
// Room.databaseBuilder, G is NavUtils.getParentActivityIntent.
package a.a.b.a.g;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class h {
    public static <T extends b.t.h> b.t.h.a_2<T> x(Context context, Class<T> databaseClass, String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name.");
        }
        return new b.t.h.a_2<>(context, databaseClass, name);
    }

    /**
     * The Intent for the activity's parent: from the manifest's parentActivityName, or else from
     * its android.support.PARENT_ACTIVITY meta-data; null if it names none.
     */
    public static Intent G(Activity activity) {
        Intent intent = activity.getParentActivityIntent();
        if (intent != null) {
            return intent;
        }
        String parent;
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            parent = info.metaData == null ? null : info.metaData.getString("android.support.PARENT_ACTIVITY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (parent == null) {
            return null;
        }
        if (parent.startsWith(".")) {
            parent = activity.getPackageName() + parent;
        }
        return new Intent().setComponent(new ComponentName(activity, parent));
    }
}
