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
 * Warning that device admin is off, with two buttons. Enable answers positive, and the caller asks
 * the system to enable device admin; Cancel answers negative. The dialog is dismissed before it
 * reports, so a caller may show the warning again from the negative answer.
 */
public class DevAdminConfirmation extends DialogFragment {

    public static String TAG = "DevAdmin_WarningDialog";

    /**
     * Shared by all instances and set by the latest newInstance or devadminConfirmationListener
     * call.
     */
    private static DialogCallback myCaller;
    private String dialogID = "DevAdmin_WarningDialog";

    public static DevAdminConfirmation newInstance(DialogCallback callback) {
        devadminConfirmationListener(callback);
        DevAdminConfirmation f = new DevAdminConfirmation();
        f.setArguments(new Bundle());
        return f;
    }

    public static void devadminConfirmationListener(DialogCallback callback) {
        myCaller = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.devadmin_warning_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Button okButton = v.findViewById(R.id.devadmin_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DevAdminConfirmation.this.dismiss();
                myCaller.doPositiveClick(dialogID);
            }
        });

        Button cancelButton = v.findViewById(R.id.devadmin_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DevAdminConfirmation.this.dismiss();
                myCaller.doNegativeClick(dialogID);
            }
        });
        return v;
    }
}
