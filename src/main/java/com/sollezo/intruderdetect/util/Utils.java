/*
 * Static checks of whether the device runs at least a given Android API level, each comparing
 * SDK_INT with that release's version code; never instantiated.
 */
package com.sollezo.intruderdetect.util;

import android.os.Build;

public class Utils {

    /**
     * Never instantiate!
     */
    private Utils() {
    }

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
