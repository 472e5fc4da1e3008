package com.sollezo.intruderdetect.ui;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;
import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/** Where Robolectric's framework on SDK 35 differs from a device on the gallery's path. */
public final class FrameworkShadows {
    private FrameworkShadows() {
    }

    /**
     * The framework ShareActionProvider watches package changes through PackageMonitor, whose
     * registration Robolectric's package manager refuses; on a device it just registers.
     */
    @Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
    public static class PackageMonitorShadow {
        @Implementation
        protected void register(Context context, UserHandle user, Handler handler) {
        }

        @Implementation
        protected void unregister() {
        }
    }

    /**
     * Robolectric's spinner reports every setSelection at once, even of the row already selected,
     * so the action bar's selection spinner, which snaps back to row 0 from its listener, would
     * recurse; the framework's own spinner reports a change once, after layout.
     */
    @Implements(AbsSpinner.class)
    public static class SpinnerShadow extends ShadowAdapterView<SpinnerAdapter> {
    }
}
