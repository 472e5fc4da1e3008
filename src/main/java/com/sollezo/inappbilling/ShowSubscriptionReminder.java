/*
 * Decides whether the subscription reminder is due, and keeps the next due time in the default
 * shared preferences.
 */
package com.sollezo.inappbilling;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ShowSubscriptionReminder {
    private static String TAG = ShowSubscriptionReminder.class.getSimpleName();

    public static boolean shouldShow(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Boolean show = sharedPreferences.getBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, true);
        // With no stored time, the default lies one day ahead, so the check below fails and
        // nothing is written.
        long next_reminder = sharedPreferences.getLong(BillingConstants.PREF_NEXT_SUBSCRIPTION_REMINDER, System.currentTimeMillis() + (86400000L * 1));

        System.currentTimeMillis();
        // Once the time is due, the next one is moved 10 days ahead (864,000,000 ms), and the
        // stored show flag decides the result. That flag defaults to true.
        if (System.currentTimeMillis() > next_reminder) {
            long tense = System.currentTimeMillis() + (86400000L * BillingConstants.SUBSCRIPTION_REMINDER_DELAY);

            String string = "current time = " + System.currentTimeMillis() + " setting next reminder to: " + tense;
            editor.putLong(BillingConstants.PREF_NEXT_SUBSCRIPTION_REMINDER, tense);
            editor.apply();
            return show;
        }
        return false;
    }
}
