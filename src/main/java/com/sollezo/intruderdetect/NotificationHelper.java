/*
 * Builds and posts the app's notifications through one NotificationCompat.Builder reused for every
 * call. The single-Context constructor reads the channel ID and description from resources. On
 * Android O and later it registers that channel with a custom sound before creating the builder.
 * The two-argument constructor skips this and passes a null channel. Each show method configures
 * the builder only while firstTime is set, then updates the text and icon and posts. Because
 * firstTime is shared, the first show call on an instance fixes the title, tap target and flags
 * for later calls of any show method. showNotification posts under one ID, which completed
 * cancels; the message and cloud methods share a second ID.
 */
package com.sollezo.intruderdetect;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private Intent notificationIntent;
    private Context mContext;
    /**
     * ID for the status notification posted by showNotification and removed by completed; posting
     * again under it replaces the shown notification.
     */
    private int mNotificationId = 1;
    /**
     * Shared by showMessageNotification and showCloudNotification, so each replaces whatever the
     * other last posted.
     */
    private int mCloudNotificationId = 2;
    /**
     * Cleared by whichever show method runs first; later calls of any show method skip the builder
     * setup.
     */
    private boolean firstTime = true;
    private boolean invalidEmail = false;
    private String CHANNEL_ID = "who";
    private String CHANNEL_DESC = "desc";

    /**
     * Leaves CHANNEL_ID at its field default and creates no channel; invalidEmail makes
     * showNotification open Preferences instead of IntruderDetector.
     */
    public NotificationHelper(Context context, boolean mInvalidEmail) {
        mContext = context;
        invalidEmail = mInvalidEmail;
        mBuilder = new NotificationCompat.Builder(mContext,null);
        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationHelper(Context context) {
        mContext = context;
        // The channel is registered before the builder that targets it is created.
        CHANNEL_ID = mContext.getResources().getString(R.string.channel_id);
        CHANNEL_DESC = mContext.getResources().getString(R.string.channel_desc);
        createNotificationChannel();
        mBuilder = new NotificationCompat.Builder(mContext,CHANNEL_ID);
        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only fetches the NotificationManager again; both constructors already set it.
     */
    public void createNotification() {
        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Below Android O there are no channels, so this does nothing. It re-reads the ID and
     * description from resources rather than using the fields.
     */
    public void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            String channelId = mContext.getResources().getString(R.string.channel_id);
            String channelDesc = mContext.getResources().getString(R.string.channel_desc);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelDesc, NotificationManager.IMPORTANCE_DEFAULT);
            // The sound is the raw resource snotify, addressed by an android.resource URI built
            // from this app's package name.
            notificationChannel.setSound(Uri.parse(new StringBuilder("android.resource://").append(mContext.getPackageName()).append("/raw/snotify").toString()), audioAttributes);
            // Configure the notification channel.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * quickCount is not read here. On first use the tap target is IntruderDetector, or Preferences
     * when the instance was built with invalidEmail true.
     */
    public void showNotification(String message, int quickCount) {
        if (firstTime) {
            if (!invalidEmail) {
                notificationIntent = new Intent(mContext,
                        IntruderDetector.class);
            }else {
                notificationIntent = new Intent(mContext,
                        Preferences.class);
            }
            notificationIntent.putExtra("payVersion", false);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
            // replaces its extras instead of creating another.
            PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.mNotification.icon = R.drawable.w_notification;
            mBuilder.setContentTitle("Whos Looking");
            mBuilder.mContentIntent = intent;
            // Ongoing keeps the notification from being swiped away; the only-alert-once flag set
            // below stops later updates under the same ID from alerting again.
            mBuilder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
            mBuilder.mNotification.when = 0;
            mBuilder.mPriority = -1;
            mBuilder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
            firstTime = false;
        }
        mBuilder.setContentText(message);
        // The icon is set on every call because the other show methods change it per call on the
        // same builder.
        mBuilder.mNotification.icon = R.drawable.w_notification;
        mNotificationManager.notify(mNotificationId, mBuilder.build());
    }

    private boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public void completed() {

        mNotificationManager.cancel(mNotificationId);
    }

    /**
     * Does nothing when the builder is null. Otherwise it changes the defaults on the shared
     * builder for every later post.
     */
    public void setNotificationDefaults(int value) {
        if (mBuilder != null)
            mBuilder.setDefaults(value);
    }

    /**
     * Unlike showNotification, the setup here makes the notification cancel on tap, and updates
     * may alert again. When quickCount is 100, a fixed short line is shown and the full message
     * goes into a big-text style with the red icon; any other value shows the message as plain
     * text.
     */
    public void showMessageNotification(String message, int quickCount) {
        if (firstTime) {
            notificationIntent = new Intent(mContext,
                    IntruderDetector.class);
            notificationIntent.putExtra("payVersion", false);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.mNotification.icon = R.drawable.w_notification;
            mBuilder.setContentTitle("Whos Looking");
            mBuilder.mContentIntent = intent;
            mBuilder.setFlag(Notification.FLAG_ONGOING_EVENT, false);
            mBuilder.setDefaults(7);
            mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            mBuilder.mNotification.when = 0;
            mBuilder.mPriority = -1;
            mBuilder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, false);
            firstTime = false;
        }
        if (quickCount == 100) {
            mBuilder.setContentText("Message from Who's Looking");
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);
            mBuilder.setStyle(style);
            mBuilder.mNotification.icon = R.drawable.redw;

        } else {
            mBuilder.setContentText(message);
            mBuilder.mNotification.icon = R.drawable.w_notification;
        }
        mNotificationManager.notify(mCloudNotificationId, mBuilder.build());
    }

    /**
     * Same first-use setup as showMessageNotification but without a big-text style; quickCount 100
     * only switches the icon to the red one.
     */
    public void showCloudNotification(String message, int quickCount) {
        if (firstTime) {
            notificationIntent = new Intent(mContext,
                    IntruderDetector.class);
            notificationIntent.putExtra("payVersion", false);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.mNotification.icon = R.drawable.w_notification;
            mBuilder.setContentTitle("Whos Looking");
            mBuilder.mContentIntent = intent;
            mBuilder.setFlag(Notification.FLAG_ONGOING_EVENT, false);
            mBuilder.setDefaults(7);
            mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            mBuilder.mNotification.when = 0;
            mBuilder.mPriority = -1;
            mBuilder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, false);
            firstTime = false;
        }
        if (quickCount == 100) {
            mBuilder.setContentText(message);
            mBuilder.mNotification.icon = R.drawable.redw;

        } else {
            mBuilder.setContentText(message);
            mBuilder.mNotification.icon = R.drawable.w_notification;
        }
        mNotificationManager.notify(mCloudNotificationId, mBuilder.build());
    }


    /**
     * Builds a notification on the app channel with empty title and text. Below Android O it
     * returns null, so a caller needs its own path there.
     */
    public Notification crtForgroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = mContext.getResources().getString(R.string.channel_id);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, id);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setContentTitle("");
            builder.mNotification.icon = R.drawable.w_notification;
            builder.setContentText("");
            return builder.build();
        } else {
            return null;
        }

    }

}
