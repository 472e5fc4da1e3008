// Stand-in for Google Play services' GoogleApiAvailability, which can't be had: it reports the
// services present, so no error dialog is ever needed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class GoogleApiAvailability {
    /** The client library's version: the lowest services version the app asks for. */
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 0: the services are present and recent enough. */
    public int isGooglePlayServicesAvailable(android.content.Context context, int minVersion) {
        return 0;
    }

    public boolean isUserResolvableError(int status) {
        return status != 0;
    }

    public Dialog getErrorDialog(Activity activity, int status, int requestCode,
                                 DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are unavailable (" + status + ")")
                .setOnCancelListener(cancelListener)
                .create();
    }
}
