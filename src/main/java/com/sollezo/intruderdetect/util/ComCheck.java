package com.sollezo.intruderdetect.util;

import com.sollezo.intruderdetect.gcm.DeviceInfo;

/**
 * The device id that the billing server knows this device by.
 */
public class ComCheck {
    public static String getComStatus() {
        return DeviceInfo.getUUID();
    }
}
