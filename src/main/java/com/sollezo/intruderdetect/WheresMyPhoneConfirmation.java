/*
 * A borderless dialog with an OK button, a web-locate setup button and a more-help link.
 * newInstance stores the caller in a static field and puts a status flag into the arguments.
 * onCreate copies that flag into the static isActive, and onCreateView uses it to relabel the
 * setup button. OK reports this dialog's ID to the caller, the setup button reports "GcmSetup",
 * and the help button opens a web page when an app can handle it.
 */
package com.sollezo.intruderdetect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.sollezo.intruderdetect.ui.DialogCallback;

public class WheresMyPhoneConfirmation extends DialogFragment {
    public static String TAG = "Wheres My Phone Dialog";
    /**
     * Static, so it holds the flag of the most recently created instance, not one flag per dialog.
     */
    private static boolean isActive;
    private String dialogID = "WheresMyPhoneDialog";
    /**
     * Shared by every instance. The click handlers call it without a null check, so it must be set
     * through newInstance or udateWheresMyPhoneListener before any button is pressed.
     */
    private static DialogCallback myCaller;
    private static Button gcmWebLocate;

    public static WheresMyPhoneConfirmation newInstance(DialogCallback activityCaller, boolean status ) {
        udateWheresMyPhoneListener(activityCaller);
        WheresMyPhoneConfirmation frag = new WheresMyPhoneConfirmation();
        Bundle args = new Bundle();
        args.putBoolean("status", status);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Any dialog already showing then reports its clicks to the new callback.
     */
    public static void udateWheresMyPhoneListener(DialogCallback activityCaller){
        try {
            myCaller = activityCaller;
        } catch (ClassCastException e) {
            throw new ClassCastException(activityCaller.toString() + " must implement DialogTestListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment came from newInstance; a fragment
        // built with the bare constructor fails here.
        isActive =  getArguments().getBoolean("status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.finding_phone_dialog, container, false);
        // Removes the title bar; a window feature has to be requested before the dialog's content
        // is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This has the same view ID as gcmsetup below, so the relabelled button and the one that
        // reports "GcmSetup" are one button.
        gcmWebLocate = (Button) view.findViewById(R.id.finding_phone_setup_weblocate);
		if (isActive) {
            gcmWebLocate.setText(getString(R.string.find_phone_dialog_weblocate_active_button));
        }
        Button okButton = (Button) view.findViewById(R.id.finding_phone_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCaller.doPositiveClick(dialogID);
                dismiss();
            }
        });
        Button gcmsetup = (Button) view.findViewById(R.id.finding_phone_setup_weblocate);
        gcmsetup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A separate ID lets doPositiveClick tell the setup choice from the plain
                        // OK.
                        final String dialogID = "GcmSetup";
                        myCaller.doPositiveClick(dialogID);
                        dismiss();
                    }
                });
        Button morehelpLink = (Button) view.findViewById(R.id.finding_phone_more_help);
        morehelpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/finddevice.html"));
                // When no app resolves the link, a toast is shown and the dialog stays open.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                    dismiss();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.wall_unexpected), Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }
}
