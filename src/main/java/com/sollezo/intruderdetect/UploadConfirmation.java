/*
 * Confirmation dialog that shows a caller-supplied message and reports OK or cancel, tagged
 * "UploadDialog", to a DialogCallback stored in a static field, then dismisses itself. newInstance
 * puts the message into the fragment arguments, where it survives recreation, and also records the
 * message and the callback in static fields shared by every instance.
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

public class UploadConfirmation extends DialogFragment {

    public static String TAG = "UploadDialog";

    private static DialogCallback myCaller;
    /**
     * Equal to TAG, so the id the callback receives is the same string as this class's TAG.
     */
    private String dialogID = TAG;
    /**
     * The text of the latest newInstance call. onCreateView shows the dialog's own "message"
     * argument, which the framework keeps when it recreates the dialog.
     */
    private static String myMessage;

    public static UploadConfirmation newInstance(DialogCallback callback, String message) {
        udateListener(callback);
        UploadConfirmation f = new UploadConfirmation();

        Bundle args = new Bundle();
        args.putString("message", message);
        f.setArguments(args);
        myMessage = message;
        myCaller = callback;
        return f;
    }

    public static void udateListener(DialogCallback callback) {
        try {
            myCaller = callback;
        } catch (ClassCastException e) {
            throw new ClassCastException(callback.toString()
                    + " must implement DialogTestListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.upload_alert_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView text = v.findViewById(R.id.upload_alert_message);
        // Reads the arguments rather than the static message, so a recreated dialog keeps its own
        // text; a null message shows as empty text.
        text.setText(getArguments().getString("message"));

        Button uploadOkButton = v.findViewById(R.id.upload_ok_button);
        uploadOkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // OK is reported as positive and cancel as negative, each before the dialog
                // dismisses itself.
                myCaller.doPositiveClick(dialogID);
                UploadConfirmation.this.dismiss();
            }
        });

        Button uploadCancelButton = v.findViewById(R.id.upload_cancel_button);
        uploadCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myCaller.doNegativeClick(dialogID);
                UploadConfirmation.this.dismiss();
            }
        });
        return v;
    }
}
