/*
 * Builds the screen from the XML, then sets the range and unit label of the two seek bars in code.
 * The change listener is registered only between onResume and onPause, so a change made while this
 * screen is in the background is not acted on here.
 */
package com.sollezo.intruderdetect;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.sollezo.intruderdetect.util.LocaleHelper;

/**
 * The settings screen for the default preferences that the rest of the app reads (res/xml/preferences.xml).
 * A new app_language is applied at once, and IntruderDetector.localeChanged makes the main screen
 * recreate itself when it resumes.
 */
public class Preferences extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before the preferences are inflated, so their titles come out in the chosen
        // language.
        LocaleHelper.setAppLocale(this);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // The casts assume these keys are SeekBarPreference entries in the XML; setMax bounds
        // accuracy at 100 and the timeout at 60.
        SeekBarPreference accuracy = (SeekBarPreference) findPreference("location_accuracy");
        accuracy.setMax(100);
        accuracy.setUnits(getString(R.string.pref_location_accuracy_units));
        SeekBarPreference timeout = (SeekBarPreference) findPreference("location_timeout");
        timeout.setMax(60);
        timeout.setUnits(getString(R.string.pref_location_timeout_units));
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only app_language needs action on this screen; other keys are only stored.
        if ("app_language".equals(key)) {
            LocaleHelper.setAppLocale(this);
            IntruderDetector.localeChanged = true;
            // recreate rebuilds this screen so its titles appear in the new language right away.
            recreate();
        }
    }
}
