/*
 * A three-button offer whose answers all go to one static callback. The two positive answers are
 * told apart only by their tag strings, and each click reports before it dismisses the dialog.
 */
package com.sollezo.intruderdetect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.sollezo.intruderdetect.ui.DialogCallback;

/**
 * Offers to set up cloud locate: now ("GcmSetup"), later ("GcmRemindMe"), or never (a negative
 * "LaunchGcmDialog").
 */
public class LaunchGcmRegisterConfirmation extends DialogFragment {

    /**
     * Shared by all instances; the latest newInstance or udateLaunchGcmRegisterListener call sets
     * it, for example when a recreated owner registers again.
     */
    private static DialogCallback myCaller;
    /**
     * Tag of the negative answer only; the positive answers carry their own literal tags.
     */
    private String dialogID = "LaunchGcmDialog";

    public static LaunchGcmRegisterConfirmation newInstance(DialogCallback callback) {
        udateLaunchGcmRegisterListener(callback);
        LaunchGcmRegisterConfirmation f = new LaunchGcmRegisterConfirmation();
        f.setArguments(new Bundle());
        return f;
    }

    public static void udateLaunchGcmRegisterListener(DialogCallback callback) {
        myCaller = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.launch_gcm_register_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Button setupButton = v.findViewById(R.id.launch_gcm_setup_button);
        setupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // GcmSetup and GcmRemindMe both arrive at doPositiveClick, so the caller has to
                // compare the tag to know which button was pressed.
                myCaller.doPositiveClick("GcmSetup");
                LaunchGcmRegisterConfirmation.this.dismiss();
            }
        });

        Button remindMeButton = v.findViewById(R.id.launch_gcm_remindme_button);
        remindMeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myCaller.doPositiveClick("GcmRemindMe");
                LaunchGcmRegisterConfirmation.this.dismiss();
            }
        });

        Button neverButton = v.findViewById(R.id.launch_gcm_never_button);
        neverButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myCaller.doNegativeClick(dialogID);
                LaunchGcmRegisterConfirmation.this.dismiss();
            }
        });
        return v;
    }
}
