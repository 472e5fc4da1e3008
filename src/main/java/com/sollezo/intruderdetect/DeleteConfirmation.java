/*
 * A two-button dialog whose message travels in the fragment's arguments, while the answer goes to
 * a callback held in a static field. Each click reports to that callback first and then dismisses
 * the dialog.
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
 * Delete confirmation with a caller-supplied message, the twin of UploadConfirmation. Both buttons
 * report to the static callback under TAG, "DeleteDialog".
 */
public class DeleteConfirmation extends DialogFragment {

    /**
     * Public and not final; both callback methods receive it, so a caller can tell this dialog's
     * answers from those of other dialogs.
     */
    public static String TAG = "DeleteDialog";

    /**
     * One field for every instance: the latest newInstance or udateListener call wins. It is not
     * saved with the fragment, so a recreated owner points it back with udateListener.
     */
    private static DialogCallback myCaller;

    public static DeleteConfirmation newInstance(DialogCallback callback, String message) {
        udateListener(callback);
        DeleteConfirmation f = new DeleteConfirmation();
        Bundle args = new Bundle();
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }

    /** Points the answers at a new caller, e.g. the activity instance that resumed. */
    public static void udateListener(DialogCallback callback) {
        myCaller = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.delete_alert_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView text = v.findViewById(R.id.delete_alert_message);
        text.setText(getArguments().getString("message"));

        Button deleteOkButton = v.findViewById(R.id.delete_ok_button);
        deleteOkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reports before dismissing, so the callback runs while the dialog is still added.
                myCaller.doPositiveClick(TAG);
                DeleteConfirmation.this.dismiss();
            }
        });

        Button deleteCancelButton = v.findViewById(R.id.delete_cancel_button);
        deleteCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myCaller.doNegativeClick(TAG);
                DeleteConfirmation.this.dismiss();
            }
        });
        return v;
    }
}
