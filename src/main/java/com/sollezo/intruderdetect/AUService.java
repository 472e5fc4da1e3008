package com.sollezo.intruderdetect;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Records successful unlocks while pref log_good_password_attempts is on: the time of each
 * ACTION_USER_PRESENT, one line in LOG_FILE, which UserLog shows. A manifest receiver no longer
 * gets that broadcast from Android 8 on, so this running service registers one.
 */
public class AUService extends Service {
    public static final String TAG = "AUService";
    /** In the app's files directory: one unlock time in milliseconds per line, oldest first. */
    public static final String LOG_FILE = "unlock_log.txt";
    /** NotificationHelper posts ids 1 and 2, CameraService 3. */
    private static final int FOREGROUND_ID = 4;

    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recordUnlock(System.currentTimeMillis());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = new NotificationHelper(this).crtForgroundNotification();
        if (notification != null) {
            startForeground(FOREGROUND_ID, notification);
        }
        return START_STICKY;
    }

    private void recordUnlock(long time) {
        try (OutputStream out = openFileOutput(LOG_FILE, MODE_APPEND)) {
            out.write((time + "\n").getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            Log.e(TAG, "Unlock not recorded", e);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(unlockReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
