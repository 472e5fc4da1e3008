// Stand-in for androidx.core.app.NotificationCompat.BigTextStyle (obfuscated name); b() is bigText.
package b.i.e;

import android.app.Notification;

public class i {
    private CharSequence mBigText;

    public i b(CharSequence cs) {
        mBigText = cs;
        return this;
    }

    Notification.Style build() {
        return new Notification.BigTextStyle().bigText(mBigText);
    }
}
