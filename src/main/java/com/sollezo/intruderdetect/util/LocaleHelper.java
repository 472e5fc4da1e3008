package com.sollezo.intruderdetect.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the app language chosen in the settings.
 */
public class LocaleHelper {

    /**
     * Sets the locale of the context's (and the application's) resources from the default
     * preference app_language: "xx" is the device's own language, any other value a language
     * code such as "en", "es" or "ar".
     */
    public static void setAppLocale(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("app_language", "xx");
        Locale locale = language.equals("xx") ? Resources.getSystem().getConfiguration().locale : new Locale(language);
        Locale.setDefault(locale);
        for (Context each : new Context[] {context, context.getApplicationContext()}) {
            Resources resources = each.getResources();
            Configuration config = new Configuration(resources.getConfiguration());
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
