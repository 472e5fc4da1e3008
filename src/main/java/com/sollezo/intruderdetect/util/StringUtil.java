package com.sollezo.intruderdetect.util;

import android.text.TextUtils;

public class StringUtil {

    /**
     * True when the string holds at least one character and only digits. Unlike
     * TextUtils.isDigitsOnly, null and "" give false, so a true result can be parsed as a number.
     */
    public static boolean isDigitsOnly(String str) {
        return str != null && !str.isEmpty() && TextUtils.isDigitsOnly(str);
    }
}
