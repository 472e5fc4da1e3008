/*
 * Application subclass that reapplies the app's chosen locale through LocaleHelper whenever the
 * device configuration changes, doing so before the superclass passes the change on.
 */
package com.sollezo.intruderdetect;

import android.app.Application;
import android.content.res.Configuration;

import com.sollezo.intruderdetect.util.LocaleHelper;

public class MyApplication  extends Application {
    public static final String TAG = "MyApplication";
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LocaleHelper.setAppLocale(this);
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
