package com.sollezo.intruderdetect.gcm;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Gets the push token and registers this device with the app server under the stored user details,
 * then sends the "registrationComplete" local broadcast, which GcmRegister waits for. tokenReceived
 * tells the receiver whether a token was had, and server_response holds the server's answer.
 * GcmRegister starts it with startService. A receiver, which may not start a service in the
 * background on Android 8+, hands it to the JobScheduler through enqueueWork.
 */
public class RegistrationIntentService extends JobService {
    private static final String TAG = "RegIntentService";
    private static final int JOB_ID = 9;

    public static void enqueueWork(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, RegistrationIntentService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                register();
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A registration that did not reach the server is tried again later.
                jobFinished(params, !register());
            }
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /** Returns whether the server answered. */
    private boolean register() {
        SharedPreferences gcmDetails = getSharedPreferences(GcmConstants.GCM_PREFENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor gcmEditor = gcmDetails.edit();
        boolean sent = false;
        try {
            String token = FirebaseInstanceId.getInstance().getToken(GcmConstants.GOOGLE_PROJ_ID, "FCM");
            gcmEditor.putBoolean(GcmConstants.TOKEN_RECEIVED, true);
            gcmEditor.putString(GcmConstants.REG_ID, token);
            // An answer from an earlier registration must not stand for this one.
            gcmEditor.putString(GcmConstants.SERVER_RESPONSE, "");
            gcmEditor.commit();
            sent = MyFirebaseInstanceIDService.sendRegistrationToServer(gcmDetails);
        } catch (IOException e) {
            Log.e(TAG, "No push token", e);
            gcmEditor.putBoolean(GcmConstants.TOKEN_RECEIVED, false);
            gcmEditor.commit();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(GcmConstants.REGISTRATION_COMPLETE));
        return sent;
    }
}
