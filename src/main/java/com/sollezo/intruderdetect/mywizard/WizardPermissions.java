/*
 * Wizard step that, on Android 6.0 (API 23) and later, needs storage write, camera and fine
 * location runtime permissions plus the draw-over-other-apps setting before Next is allowed.
 * Entering or returning to the step rechecks all four and updates the Next gate and the button
 * mark. The button requests them when any is missing. The permission result either completes the
 * step or lists the denied items in a dialog whose OK asks again. Below API 23 the step passes
 * itself: entering moves forward, and arriving from the next step moves back.
 */
package com.sollezo.intruderdetect.mywizard;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.wizard.WizardFragment;

public class WizardPermissions extends WizardFragment {
    private static final String TAG = "WizardPermissions";
    private Button wizGrantPermissions;
    /**
     * Identifies this step's runtime permission request in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Order matters: onRequestPermissionsResult reads the grant results by index as storage,
     * camera, location.
     */
    private static final String neededPermisions[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Requests permissions only when something is missing; when all four are held, it just marks
     * the step complete.
     */
    public void testPermission() {
        boolean permissions = haveAllPermissions(getActivity());
        boolean stepComplete = isStepComplete(permissions);
        if (!stepComplete) {
            requestPermission();
        }
    }

    /**
     * Check the given permission, return true if granted, otherwise, false
     *
     * @param context    The context of the activity
     * @param permission The permission to be check
     * @return whether the given perm is granted
     */
    public static boolean checkPerm(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if the application has all the requested permissions
     *
     * @param context The context of the activity
     * @return true if all permissions are granted, otherwise false
     */
    public static boolean haveAllPermissions(Context context) {
        // Before API 23 runtime permissions are granted at install time and there is no overlay
        // check, so this returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allGranted = false;
            boolean writePerm = checkPerm(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean cameraPerm = checkPerm(context, Manifest.permission.CAMERA);
            boolean locationPerm = checkPerm(context, Manifest.permission.ACCESS_FINE_LOCATION);
            // The overlay setting is not a runtime permission, so it is checked through Settings
            // rather than checkSelfPermission.
            boolean overlayPerm = Settings.canDrawOverlays(context);

            if (writePerm && cameraPerm && locationPerm && overlayPerm) {
                allGranted = true;
            }

            return allGranted;
        }

        return true;
    }

    /**
     * Passed to the activity's startActivityForResult when opening the overlay settings screen.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    /**
     * Sets both the Next gate and the button's complete mark from one flag and returns it, so
     * callers can branch on the result.
     */
    public boolean isStepComplete(boolean stepComplete) {
        setCanGoNext(stepComplete);
        setComplete(R.id.wiz_perm_btn, stepComplete);
        return stepComplete;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.wizard_title_perms));
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.wizard_perms, null);

        wizGrantPermissions = (Button) root.findViewById(R.id.wiz_perm_btn);

        wizGrantPermissions.setOnClickListener(new WizardPermOnClick(this));

        return root;
    }

    /**
     * On API 23 and later, all four grants are rechecked when the step is entered this way; older
     * versions leave the state unchanged.
     */
    @Override
    public void onEnterFromBack() {
        // Check in the current state whether all permissions are good.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissions = haveAllPermissions(getActivity());
            isStepComplete(permissions);
        }
    }

    @Override
    public void onEnterFromNext() {
        // Check in the current state whether all permissions are good. Below API 23 this step
        // is skipped by going back again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissions = haveAllPermissions(getActivity());
            isStepComplete(permissions);
        } else {
            back();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array is ignored; results can arrive empty when the permission
                // dialog is interrupted.
                if (grantResults.length > 0) {
                    int writeExtStore = grantResults[0] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
                    int camera = grantResults[1] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
                    int locationFine = grantResults[2] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
                    // The overlay grant is not part of the runtime result, so it is read again
                    // from Settings.
                    boolean overlayPerm = Settings.canDrawOverlays(getActivity());

                    if (writeExtStore != 1 || camera != 1 || locationFine != 1 || locationFine != 1 || !overlayPerm) {
                        focus(R.id.wiz_perm_btn);
                        isStepComplete(false);

                        // Each denied item adds a blank line and its explanation string; for
                        // example, a denied camera and overlay give two paragraphs in that order.
                        String unsatisfied = "";
                        if (writeExtStore != 1) {
                            unsatisfied += "\n\n" + getActivity().getResources().getString(R.string.permission_storage);
                        }
                        if (camera != 1) {
                            unsatisfied += "\n\n" + getActivity().getResources().getString(R.string.permission_camera);
                        }
                        if (locationFine != 1) {
                            unsatisfied += "\n\n" + getActivity().getResources().getString(R.string.permission_location);
                        }
                        if (!overlayPerm) {
                            unsatisfied += "\n\n" + getActivity().getResources().getString(R.string.permission_drawover);
                        }

                        // OK marks the step incomplete and asks again; Cancel just closes the
                        // dialog and leaves the step incomplete.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getActivity().getResources().getString(R.string.permission_needed))
                                    .setMessage(unsatisfied)
                                    .setPositiveButton(R.string.devadmin_dialog_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            isStepComplete(false);
                                            requestPermission();
                                        }
                                    })
                                    .setNegativeButton(R.string.disable_alert_dialog_cancel, null)
                                    .show();
                        }
                    } else {
                        isStepComplete(true);
                    }
                }
                break;

            default:
                break;
        }
    }

    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The runtime dialog and the overlay settings screen are both started from here. The
            // overlay screen opens only when that setting is not yet on, and it is launched
            // through the hosting activity.
            requestPermissions(neededPermisions, PERMISSION_REQUEST_CODE);
            if (!Settings.canDrawOverlays(getActivity())) {
                // The package URI opens the overlay setting for this app directly.
                Intent doi = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                getActivity().startActivityForResult(doi, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        }

    }

    @Override
    public void onEnter() {
        // On API 23 and later the current grants set the Next gate; below it, the step advances on
        // its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissions = haveAllPermissions(getActivity());
            isStepComplete(permissions);
        } else {
            next();
        }
    }
}
