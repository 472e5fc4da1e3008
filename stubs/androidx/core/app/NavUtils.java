// Stand-in for androidx.core.app.NavUtils: the parent activity's Intent.
package androidx.core.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class NavUtils {
    /**
     * The Intent for the activity's parent: from the manifest's parentActivityName, or else from
     * its android.support.PARENT_ACTIVITY meta-data; null if it names none.
     */
    public static Intent getParentActivityIntent(Activity activity) {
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
