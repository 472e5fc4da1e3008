// Stand-in for the ads library's internal logger (obfuscated name): c3 info, t3 and z3 errors,
// all to the Android log.
package c.c.b.b.d.o.m;

import android.util.Log;

public final class b_2 {
    private static final String TAG = "Ads";

    public static void c3(String message) {
        Log.i(TAG, message);
    }

    public static void t3(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void z3(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
