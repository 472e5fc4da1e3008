/*
 * Counts failed screen-unlock attempts reported by the device-admin framework. When the count
 * reaches the threshold held in default preferences, it starts CameraService and may post a
 * notification. The failedAttempts and picturesTaken counters live in the private FailedAttempts
 * preferences, and the threshold is stored as the bad_password_attempts string. Each callback
 * stores its Context in myContext before using an inner task, since both tasks read that field. A
 * successful unlock resets the failure count to zero and leaves picturesTaken as it was.
 */
package com.sollezo.intruderdetect;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.sollezo.intruderdetect.util.StringUtil;

public class MyDeviceAdminReceiver extends DeviceAdminReceiver {
    public static final String TAG = "MyDeviceAdminReceiver";
    /**
     * Assigned by each password callback before an inner task runs; both inner tasks read it, so
     * neither may run before a callback has set it.
     */
    private Context myContext;
    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        super.onPasswordChanged(context, intent);
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        super.onPasswordFailed(context, intent);
        myContext = context;
        SharedPreferences settings = context.getSharedPreferences("FailedAttempts", Context.MODE_PRIVATE);
        int failedPasswordAttempts = settings.getInt("failedAttempts", 0);
        int picturesTaken = settings.getInt("picturesTaken",0);
        // The current failure is counted before the comparison, so with a threshold of 3 and 2
        // stored failures, this failure makes 3 and triggers the camera.
        failedPasswordAttempts +=1;
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
        int badpasswordAttempts;
        String badpasswordAttemptsStr = prefs.getString("bad_password_attempts", "0");
        // A threshold string containing anything but digits falls back to 2, and that fallback is
        // also written back to preferences in the background through execute.
        if (StringUtil.isDigitsOnly(badpasswordAttemptsStr))
             badpasswordAttempts = Integer.parseInt(badpasswordAttemptsStr);
        else{
            badpasswordAttempts = 2;
            new Update_Bad_Password_Attempts().execute("2");
        }
        // Equality is tested, and a match resets the counter to 0. Example: threshold 2, stored 1,
        // so this failure makes 2, the camera starts, 0 is saved, and two more failures are needed
        // for the next trigger.
        if (failedPasswordAttempts == badpasswordAttempts) {
            picturesTaken+=1;
            boolean doNotify = prefs.getBoolean("notification_bar", Boolean.parseBoolean(""));
            Intent cameraIntent = new Intent(context, CameraService.class);
            cameraIntent.putExtra("attemptSource", "DEVICEADM");
            // Android O and later need startForegroundService to start a service from this
            // context; older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(cameraIntent);
            } else {
                context.startService(cameraIntent);
            }
            if (doNotify) {
                NotificationHelper nh = new NotificationHelper(context);
                nh.showNotification(context.getResources().getString(R.string.notification_someone_looked), 100);
            }
            failedPasswordAttempts = 0;
        }
        // Flag 1 also saves picturesTaken. The count is written before the receiver returns, so
        // the next failure reads it and a process ending now keeps it.
        new UpdateSharedParameters().doInBackground(1, failedPasswordAttempts, picturesTaken);
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        super.onPasswordSucceeded(context, intent);
        myContext = context;
        // Flag 0 writes only failedAttempts, so picturesTaken keeps its value across successful
        // unlocks.
        new UpdateSharedParameters().doInBackground(0,0,0);

    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
    }



    /**
     * Invoked by calling doInBackground directly rather than execute, so it runs on the caller's
     * thread. params are, in order: flag, failure count, pictures count.
     */
    public class UpdateSharedParameters extends AsyncTask<Integer, Void, Void> {
        @Override
        public Void doInBackground(Integer... params) {
            int flag = params[0];
            int failedPasswordAttempts = params[1];
            int picsTaken = params[2];
            // save the new value
            SharedPreferences settings = myContext.getSharedPreferences("FailedAttempts", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("failedAttempts", failedPasswordAttempts);
            if (flag!=0){
                editor.putInt("picturesTaken", picsTaken);
            }
            // commit is synchronous, so the count is stored when the receiver's callback returns.
            editor.commit();
            return null;
        }
    }


    /**
     * Stores its single string argument as the bad_password_attempts threshold; it is started with
     * execute, so the write happens off the receiver's thread.
     */
    public class Update_Bad_Password_Attempts extends AsyncTask<String, Void, Void> {
        @Override
        public Void doInBackground(String... params) {
            String badPasswordAttempts = params[0];
            SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(myContext);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("bad_password_attempts", badPasswordAttempts);
            editor.commit();
            return null;
        }
    }
}
