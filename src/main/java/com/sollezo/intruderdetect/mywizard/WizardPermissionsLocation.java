/*
 * Runs the wizard step that obtains the fine location runtime permission. Whenever the step is
 * entered, and after each button tap or permission result, the current grant is passed through
 * isStepComplete, which gates Next and marks the grant button. A tap reaches testPermission, which
 * asks the system only when the permission is missing. The answer comes back in
 * onRequestPermissionsResult; on denial a dialog lets the user ask again or cancel, and cancelling
 * still enables Next. Below Android M the step is skipped in whichever direction the user was
 * moving.
 */
package com.sollezo.intruderdetect.mywizard;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.legacy.app.FragmentCompat;

import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.wizard.WizardFragment;

public class WizardPermissionsLocation extends WizardFragment {
    private static final String TAG = "WizardPermissionsLoc";
    /**
     * These permissions go to the system request, while haveAllPermissions checks
     * ACCESS_FINE_LOCATION by name, so the two must be changed together.
     */
    private static final String[] neededPermisions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Only results carrying this code are handled in onRequestPermissionsResult; any other code
     * falls through the switch and changes nothing.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    private Button wizGrantPermissions;

    /**
     * True only for PERMISSION_GRANTED; any other checkSelfPermission result, such as denied,
     * counts as missing.
     */
    public static boolean checkPerm(Context context, String permission) {
        int er = ContextCompat.checkSelfPermission(context, permission);

        return (er == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Below Android M permissions are granted at install time, so the method returns true without
     * checking; from M on the result is the fine location grant alone.
     */
    public static boolean haveAllPermissions(Context context) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            granted &= checkPerm(context, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return granted;
    }


    /**
     * Sets both the Next button and the grant button's done mark from stepComplete, then returns
     * stepComplete so callers can branch on it.
     */
    public boolean isStepComplete(boolean stepComplete) {
        setCanGoNext(stepComplete);
        setComplete(R.id.wiz_perm_btn, stepComplete);
        return stepComplete;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which Android delivers when the request is interrupted,
                // leaves the step state untouched.
                if (grantResults.length > 0) {
                    boolean good_permission = true;

                    // Only the first entry is read, matching the single location permission in
                    // neededPermisions.
                    good_permission &= (grantResults[0] == PackageManager.PERMISSION_GRANTED);

                    if (good_permission) {
                        isStepComplete(true);
                    } else {
                        // On denial the wizard is brought back to this step's layout and Next is
                        // disabled until the user chooses in the dialog.
                        focus(R.layout.wizard_perms_location);
                        isStepComplete(false);

                        // The dialog text is the location explanation string preceded by two line
                        // breaks.
                        String msg = "";
                        if (!good_permission)
                            msg += "\n\n" + getActivity().getResources().getString(R.string.permission_location);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getActivity().getResources().getString(R.string.permission_needed))
                                    .setMessage(msg)
                                    .setPositiveButton(R.string.devadmin_dialog_ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    // Go back and ask again
                                                    isStepComplete(false);
                                                    // Asking again routes the new answer back into this
                                                    // method.
                                                    requestPermission();
                                                }
                                            })
                                    .setNegativeButton(R.string.disable_alert_dialog_cancel,
                                            new DialogInterface.OnClickListener() {
                                                // The grant itself stays missing, so
                                                // haveAllPermissions is still false; entering the
                                                // step again from either side recomputes
                                                // isStepComplete and disables Next once more.
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    // Cancelling still lets the wizard go on
                                                    isStepComplete(true);
                                                }
                                            })
                                    .show();
                        }
                    }
                }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setTitle(getResources().getString(R.string.wizard_title_perms_location));

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.wizard_perms_location, null);

        wizGrantPermissions = (Button) rootView.findViewById(R.id.wiz_perm_btn);
        // Button taps go through WizardPermLocationOnClick to testPermission.
        wizGrantPermissions.setOnClickListener(new WizardPermLocationOnClick(this));

        return rootView;
    }

    @Override
    public void onEnter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on the step shows the current grant, so a step cancelled earlier is marked
            // incomplete again here; below M the wizard moves straight on.
            isStepComplete(haveAllPermissions(getActivity()));
        } else {
            next();
        }
    }

    @Override
    public void onEnterFromBack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returning from the previous step re-reads the grant, since it may have changed in
            // system settings meanwhile.
            isStepComplete(haveAllPermissions(getActivity()));
        }
    }

    @Override
    public void onEnterFromNext() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isStepComplete(haveAllPermissions(getActivity()));
        } else {
            // Arriving from a later step below M keeps moving backwards, so the user never stops
            // on this page.
            back();
        }
    }

    // Android M
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Shows the system prompt; the user's answer is later delivered to
            // onRequestPermissionsResult on this fragment.
            FragmentCompat.IMPL.requestPermissions(this, neededPermisions);
        }
    }

    public void testPermission() {
        // isStepComplete updates the UI either way, and only a missing grant triggers the prompt,
        // so a tap when already granted just confirms completion.
        if (!isStepComplete(haveAllPermissions(getActivity())))
            requestPermission();
    }
}
