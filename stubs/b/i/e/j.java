// Stand-in for androidx.core.app.NotificationCompat.Builder (obfuscated name), building on the
// framework's Notification.Builder. Fields: r the notification being set up (icon, when, flags,
// defaults), f the content intent, o the priority. Methods: d title, c text, e defaults,
// f flag on/off, h style, a build.
package b.i.e;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class j {
    public Notification r = new Notification();
    public PendingIntent f;
    public int o;

    private final Context mContext;
    private final String mChannelId;
    private CharSequence mContentTitle;
    private CharSequence mContentText;
    private i mStyle;

    public j(Context context, String channelId) {
        mContext = context;
        mChannelId = channelId;
        r.when = System.currentTimeMillis();
    }

    public j d(CharSequence title) {
        mContentTitle = title;
        return this;
    }

    public j c(CharSequence text) {
        mContentText = text;
        return this;
    }

    public j e(int defaults) {
        r.defaults = defaults;
        return this;
    }

    public void f(int mask, boolean value) {
        if (value) {
            r.flags |= mask;
        } else {
            r.flags &= ~mask;
        }
    }

    public j h(i style) {
        mStyle = style;
        return this;
    }

    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification.Builder builder = new Notification.Builder(mContext, mChannelId)
                .setWhen(r.when)
                .setSmallIcon(r.icon)
                .setContentTitle(mContentTitle)
                .setContentText(mContentText)
                .setContentIntent(f)
                .setDefaults(r.defaults)
                .setPriority(o)
                .setOngoing((r.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((r.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((r.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        if (mStyle != null) {
            builder.setStyle(mStyle.build());
        }
        return builder.build();
    }
}
