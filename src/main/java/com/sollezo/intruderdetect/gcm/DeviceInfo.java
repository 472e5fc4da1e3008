package com.sollezo.intruderdetect.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.sollezo.inappbilling.App;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Describes this device to the app's servers (registration, billing, wall).
 */
public class DeviceInfo {
    private static String uuid;

    /** The maker and model, e.g. "Google Pixel 4". */
    public static String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * An id that stays the same for this device: made from its ANDROID_ID, or, where the system
     * gives none, a random id made once and kept in the app's preferences.
     */
    public static synchronized String getUUID() {
        if (uuid == null) {
            Context context = App.getInstance();
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            } else {
                SharedPreferences prefs = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
                uuid = prefs.getString("uuid", null);
                if (uuid == null) {
                    uuid = UUID.randomUUID().toString();
                    prefs.edit().putString("uuid", uuid).commit();
                }
            }
        }
        return uuid;
    }
}
