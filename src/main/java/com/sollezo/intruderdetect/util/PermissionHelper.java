/*
 * Checks and requests the permissions the app needs: external storage, camera, fine location and
 * drawing over other apps. All members are static, so callers pass a Context; the methods that
 * request permissions or start activities cast it to Activity, so it must be one.
 * checkAndRequestWithReason lists each missing item in a dialog whose OK button calls
 * requestPermission, which asks for the three runtime permissions and, if overlays are still
 * blocked, opens the overlay settings screen. Below API 23 the have checks return true and the
 * request methods do nothing, since permissions there are granted at install.
 */
package com.sollezo.intruderdetect.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sollezo.intruderdetect.R;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PermissionHelper extends AppCompatActivity {
    /**
     * Two request codes for the same overlay settings screen let onActivityResult tell whether
     * requestPermission (5444) or checkDrawOverlaysPermission (5469) opened it.
     */
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE_WITH_GROUP = 5444;
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    public static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Requested together in one call by requestPermission; the results arrive with request code
     * 200.
     */
    public static final String[] neededPermisions = {WRITE_EXTERNAL_STORAGE, CAMERA, ACCESS_FINE_LOCATION};
    private static final String TAG = "PermissionHelper";
    /**
     * Rebuilt from empty on each checkAndRequestWithReason call, then read by showDialog.
     */
    public static String permDialog = "";
    /**
     * Kept statically so a later call can see that a dialog is already on screen and not stack a
     * second one.
     */
    public static AlertDialog permissionAlertDialog;

    public static void checkAndRequestWithReason(final Context context) {
        //Request a non-granted permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean locationAccepted = true;
            boolean cameraAccepted = true;
            boolean storageAccepted = true;
            boolean drawOverAccepted = true;
            if (!checkPerm(context, WRITE_EXTERNAL_STORAGE)) {
                storageAccepted = false;
            }
            if (!checkPerm(context, CAMERA)) {
                cameraAccepted = false;
            }
            if (!checkPerm(context, ACCESS_FINE_LOCATION)) {
                locationAccepted = false;
            }
            if (!Settings.canDrawOverlays(context)) {
                drawOverAccepted = false;
            }
            if (!storageAccepted || !cameraAccepted || !locationAccepted || !drawOverAccepted) {
                // Each missing item adds a blank line and then its text, so with camera and
                // overlay missing the message is two newlines, the camera text, two newlines, the
                // overlay text.
                permDialog = "";
                if (!storageAccepted) {
                    permDialog = permDialog + "\n\n" + context.getApplicationContext().getResources().getString(R.string.permission_storage);
                }
                if (!cameraAccepted) {
                    permDialog = permDialog + "\n\n" + context.getApplicationContext().getResources().getString(R.string.permission_camera);
                }
                if (!locationAccepted) {
                    permDialog = permDialog + "\n\n" + context.getApplicationContext().getResources().getString(R.string.permission_location);
                }
                if (!drawOverAccepted) {
                    permDialog = permDialog + "\n\n" + context.getApplicationContext().getResources().getString(R.string.permission_drawover);
                }

                showDialog(context);

            }
        }
    }

    public static void requestPermission(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(neededPermisions, PERMISSION_REQUEST_CODE);
            // Overlay access is not a runtime permission, so it needs the system settings screen
            // for this package.
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getApplicationContext().getPackageName()));
                ((Activity) context).startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE_WITH_GROUP);

            }
        }
    }

    public static boolean checkPerm(Context context, String permission) {
        // Only PERMISSION_GRANTED maps to true; any other result gives false.
        int result = ContextCompat.checkSelfPermission(context, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean haveCameraPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkPerm(context, CAMERA);
        }
        return true; //Pre marsmallow
    }

    public static boolean haveOverlayPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true; //Pre marsmallow
    }

    public static boolean haveLocationPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkPerm(context, ACCESS_FINE_LOCATION);
        }
        return true; //Pre marsmallow
    }

    /**
     * Runs the same four checks as checkAndRequestWithReason but only reports them; true only when
     * all four pass.
     */
    public static boolean haveAllPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean locationAccepted = true;
            boolean cameraAccepted = true;
            boolean storageAccepted = true;
            boolean drawOverAccepted = true;

            if (!checkPerm(context, WRITE_EXTERNAL_STORAGE)) {
                storageAccepted = false;
            }
            if (!checkPerm(context, CAMERA)) {
                cameraAccepted = false;
            }
            if (!checkPerm(context, ACCESS_FINE_LOCATION)) {
                locationAccepted = false;
            }
            if (!Settings.canDrawOverlays(context)) {
                drawOverAccepted = false;
            }
            return storageAccepted && cameraAccepted && locationAccepted && drawOverAccepted;

        }
        return true; //Pre MM
    }

    public static void checkDrawOverlaysPermission(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getApplicationContext().getPackageName()));
                ((Activity) context).startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        }
    }

    private static void showDialog(final Context context) {
        // Returns if the earlier dialog is still showing, so repeated checks show one dialog.
        if (permissionAlertDialog != null) {
            if (permissionAlertDialog.isShowing()) {
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.permission_needed));
        builder.setMessage(permDialog);
        builder.setPositiveButton(R.string.devadmin_dialog_ok, new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission(context);
                dialog.dismiss();
            }
        });
        // Not cancelable, so Back or an outside tap won't close it; OK is the only way out, and it
        // always starts the request.
        builder.setCancelable(false);
        permissionAlertDialog = builder.create();
        permissionAlertDialog.show();
    }

}
