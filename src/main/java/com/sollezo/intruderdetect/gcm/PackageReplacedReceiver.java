/*
 * On any broadcast it receives, discards the stored token, sets TOKEN_REFRESH and queues
 * RegistrationIntentService work to register again.
 */
package com.sollezo.intruderdetect.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PackageReplacedReceiver extends BroadcastReceiver {

    private static String TAG = "PackageReplaced";

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences gcmPrefs = context.getSharedPreferences(GcmConstants.GCM_PREFENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor gcmEditor = gcmPrefs.edit();
        // With an empty token, GcmRegister opens in first-registration mode until a new token is
        // stored.
        gcmEditor.putString(GcmConstants.REG_ID, "");
        gcmEditor.putBoolean(GcmConstants.TOKEN_REFRESH, true);
        // commit is synchronous, so the queued job sees the cleared values.
        gcmEditor.commit();
        RegistrationIntentService.enqueueWork(context);
    }
}
