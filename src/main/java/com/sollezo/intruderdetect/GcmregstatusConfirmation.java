/*
 * Builds the status dialog from the string passed to newInstance. A prefix or an exact match picks
 * the explaining message, and the raw status is shown below it. The callback sits in a static
 * field, so the caller of the newest newInstance receives the answer from any instance.
 */
package com.sollezo.intruderdetect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sollezo.intruderdetect.ui.DialogCallback;

/**
 * Shows the outcome of a cloud-locate registration: a message for the kind of status and the
 * status text itself. Its button reports a negative click, on which GcmRegister closes after a
 * success.
 */
public class GcmregstatusConfirmation extends DialogFragment {

    public static String TAG = "GcmRegStatusDialog";

    /**
     * Set only by newInstance and shared by all instances.
     */
    private static DialogCallback myCaller;
    /**
     * The tag sent with the click: TAG as it stood when this instance was made.
     */
    private String dialogID = TAG;

    public static GcmregstatusConfirmation newInstance(DialogCallback callback, String status) {
        myCaller = callback;
        GcmregstatusConfirmation f = new GcmregstatusConfirmation();

        Bundle args = new Bundle();
        args.putString("status", status);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gcmregstatus_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A missing status defaults to the empty string, which matches no case below and shows the
        // failure message.
        String status = getArguments().getString("status", "");
        int message;
        // Checked in order, and the first match wins. An S- prefix gives the success message, an
        // E-S100 prefix gives gcmregstatus_other_password, the exact text GCM_Server_NOT_AVAILABLE
        // gives the no-token message, and anything else gives the failure message. For example,
        // "E-S1002" takes the second branch.
        if (status.startsWith("S-")) {
            message = R.string.gcmregstatus_success;
        } else if (status.startsWith("E-S100")) {
            message = R.string.gcmregstatus_other_password;
        } else if (status.equals("GCM_Server_NOT_AVAILABLE")) {
            message = R.string.gcmregstatus_no_token;
        } else {
            message = R.string.gcmregstatus_failed;
        }
        ((TextView) v.findViewById(R.id.gcmregstatus_message)).setText(message);
        ((TextView) v.findViewById(R.id.gcmregstatus_status)).setText(status);

        Button okButton = v.findViewById(R.id.gcmregstatus_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The single button answers negative for every status.
                myCaller.doNegativeClick(dialogID);
                GcmregstatusConfirmation.this.dismiss();
            }
        });
        return v;
    }
}
