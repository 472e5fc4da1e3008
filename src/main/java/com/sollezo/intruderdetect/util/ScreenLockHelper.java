/*
 * Reports whether the device has a secure lock screen and opens the system screen for setting a
 * new one; a file helper reports whether a path names a non-empty file.
 */
package com.sollezo.intruderdetect.util;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class ScreenLockHelper {

    public static boolean isScreenLockSet(Context context) {
        ContentResolver cr = context.getContentResolver();
        KeyguardManager km = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // True for a PIN, pattern or password, or for a locked SIM.
        return km.isKeyguardSecure();
    }

    private static boolean nonEmptyFileExists(String filePath) {
        File f = new File(filePath);
        boolean exists = false;
        if (f.exists()) {
            // A zero-length file counts as absent.
            if (f.length() > 0) {
                exists = true;
            }
        }
        return exists;
    }

    public static void setScreenLock(Context context) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        context.startActivity(intent);

    }
}
