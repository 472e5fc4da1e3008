/*
 * Posts notifications through one reused NotificationCompat.Builder given a null channel ID. On
 * first use each show method checks whether a separate package is installed and records the answer
 * as the payVersion extra on the tap intent. It then sets the title, tap target and flags, and
 * firstTime makes later calls of either method reuse that setup. Status notifications use one ID,
 * which completed cancels, and cloud notifications use a second ID. In both, quickCount 100 picks
 * the red icon and any other value the normal one.
 */
package com.sollezo.intruderdetect;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;

public class NotificationHelperOld {

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private Intent notificationIntent;
    private Context mContext;
    private int mNotificationId = 1;
    private int mCloudNotificationId = 2;
    private boolean firstTime = true;
    private boolean invalidEmail = false;

    /**
     * invalidEmail only affects showNotification, which then opens Preferences instead of
     * IntruderDetector.
     */
    public NotificationHelperOld(Context context, boolean mInvalidEmail) {
        mContext = context;
        invalidEmail = mInvalidEmail;
        mBuilder = new NotificationCompat.Builder(mContext,null);
        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationHelperOld(Context context) {
        mContext = context;
        mBuilder = new NotificationCompat.Builder(mContext,null);
        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void createNotification() {
        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(String message, int quickCount) {
        if (firstTime) {
            boolean isProAppInstalled = false;
            // The package check runs once per instance, on the first show call; installing or
            // removing the package later does not change the extra.
            if (appInstalledOrNot(mContext, "com.whoslookingpro"))
                isProAppInstalled = true;
            else
                isProAppInstalled = false;
            if(!invalidEmail) {
                notificationIntent = new Intent(mContext,
                        IntruderDetector.class);
            }else {
                notificationIntent = new Intent(mContext,
                        Preferences.class);
            }
            if (isProAppInstalled) {
                notificationIntent.putExtra("payVersion", true);
            } else {
                notificationIntent.putExtra("payVersion", false);
            }
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces
            // its extras, so the latest payVersion value is the one delivered.
            PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.mNotification.icon = R.drawable.w;
            mBuilder.setContentTitle("Whos Looking");
            mBuilder.mContentIntent = intent;
            mBuilder.setFlag(2, true);
            mBuilder.mNotification.when = 0;
            mBuilder.mPriority = -1;
            mBuilder.setFlag(8, true);
            firstTime = false;
        }
        if (quickCount == 100) {
            mBuilder.setContentText(message);
            mBuilder.mNotification.icon = R.drawable.redw;

        } else {
            mBuilder.setContentText(message);
            mBuilder.mNotification.icon = R.drawable.w;
        }
        // Posting under mNotificationId replaces the previous status notification rather than
        // adding another.
        mNotificationManager.notify(mNotificationId, mBuilder.build());
    }

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException; the uri argument is a package name.
     */
    private boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Removes only the status notification; anything posted under mCloudNotificationId stays.
     */
    public void completed() {

        mNotificationManager.cancel(mNotificationId);
    }

    public void setNotificationDefaults(int value) {
        if (mBuilder != null)
            mBuilder.setDefaults(value);
    }

    /**
     * Always opens IntruderDetector, whatever invalidEmail is set to.
     */
    public void showCloudNotification(String message, int quickCount) {
        if (firstTime) {
            boolean isProAppInstalled = false;
            if (appInstalledOrNot(mContext, "com.whoslookingpro"))
                isProAppInstalled = true;
            else
                isProAppInstalled = false;
            notificationIntent = new Intent(mContext,
                    IntruderDetector.class);
            if (isProAppInstalled) {
                notificationIntent.putExtra("payVersion", true);
            } else {
                notificationIntent.putExtra("payVersion", false);
            }
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.mNotification.icon = R.drawable.w;
            mBuilder.setContentTitle("Whos Looking");
            mBuilder.mContentIntent = intent;
            // Clears the two numeric flags that showNotification sets, and adds auto-cancel so a
            // tap dismisses the notification.
            mBuilder.setFlag(2, false);
            mBuilder.setDefaults(7);
            mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            mBuilder.mNotification.when = 0;
            mBuilder.mPriority = -1;
            mBuilder.setFlag(8, false);
            firstTime = false;
        }
        if (quickCount == 100) {
            mBuilder.setContentText(message);
            mBuilder.mNotification.icon = R.drawable.redw;

        } else {
            mBuilder.setContentText(message);
            mBuilder.mNotification.icon = R.drawable.w;
        }
        mNotificationManager.notify(mCloudNotificationId, mBuilder.build());
    }
}
