/*
 * Decides whether a rating prompt is due, keeping its state in the private "apprater" preferences
 * file. Each call bumps a stored launch counter and records the first-launch time once. It returns
 * true only when the counter has reached 50 and 15 days have passed since that first launch. It
 * always returns false once "dontshowagain" is set.
 */
package com.sollezo.intruderdetect.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

public class AppRater extends Fragment 
{

    private final static int DAYS_UNTIL_PROMPT      =     15       ; //Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT  =     50       ; //Min number of launches
    
    public static boolean launch_AppRater(Context mContext) 
    {
            SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
            if (prefs.getBoolean("dontshowagain", false)) 
            {
                return false;
            }

            SharedPreferences.Editor editor = prefs.edit();

            // Increment launch counter
            long launch_count = prefs.getLong("launchcount", 0) + 1;
            editor.putLong("launchcount", launch_count);

            // Get date of first launch
            long date_firstLaunch = prefs.getLong("datefirstlaunch", 0);
            if (date_firstLaunch == 0) 
            {
                editor.putLong("datefirstlaunch", System.currentTimeMillis());
            }
            // commit writes synchronously, so the new count is stored before the checks below run.
            editor.commit();

            // Wait at least n days before opening dialog
            if (launch_count >= LAUNCHES_UNTIL_PROMPT) 
            {
                // 15 days is 15*24*60*60*1000 = 1,296,000,000 ms, which still fits in an int
                // before it is added to the long timestamp.
                if (System.currentTimeMillis() >= date_firstLaunch +
                        (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) 
                {
                    return true;
                }
            }
        return false;

    }
}
