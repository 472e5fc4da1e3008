// Stand-in for androidx.core.app.NotificationCompat, holding its nested Builder and BigTextStyle.
// Builder builds on the framework's Notification.Builder. Fields: mNotification the notification
// being set up (icon, when, flags, defaults), mContentIntent, mPriority. setFlag turns a flag on
// or off.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        public Notification mNotification = new Notification();
        public PendingIntent mContentIntent;
        public int mPriority;

        private final Context mContext;
        private final String mChannelId;
        private CharSequence mContentTitle;
        private CharSequence mContentText;
        private BigTextStyle mStyle;

        public Builder(Context context, String channelId) {
            mContext = context;
            mChannelId = channelId;
            mNotification.when = System.currentTimeMillis();
        }

        /**
         * Keeps the title as given in this stub; the androidx builder cuts titles and texts longer
         * than 5120 characters.
         */
        public Builder setContentTitle(CharSequence title) {
            mContentTitle = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mContentText = text;
            return this;
        }

        public Builder setDefaults(int defaults) {
            mNotification.defaults = defaults;
            return this;
        }

        public void setFlag(int mask, boolean value) {
            if (value) {
                mNotification.flags |= mask;
            } else {
                mNotification.flags &= ~mask;
            }
        }

        public Builder setStyle(BigTextStyle style) {
            mStyle = style;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Notification build() {
            Notification.Builder builder = new Notification.Builder(mContext, mChannelId)
                    .setWhen(mNotification.when)
                    .setSmallIcon(mNotification.icon)
                    .setContentTitle(mContentTitle)
                    .setContentText(mContentText)
                    .setContentIntent(mContentIntent)
                    .setDefaults(mNotification.defaults)
                    .setPriority(mPriority)
                    .setOngoing((mNotification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((mNotification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((mNotification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            if (mStyle != null) {
                builder.setStyle(mStyle.build());
            }
            return builder.build();
        }
    }

    public static class BigTextStyle {
        private CharSequence mBigText;

        public BigTextStyle bigText(CharSequence cs) {
            mBigText = cs;
            return this;
        }

        Notification.Style build() {
            return new Notification.BigTextStyle().bigText(mBigText);
        }
    }
}
