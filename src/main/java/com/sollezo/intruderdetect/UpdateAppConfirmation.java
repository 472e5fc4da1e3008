/*
 * Two-button confirmation dialog that passes the user's choice, tagged "UpdateApp_Dialog", to a
 * DialogCallback and then closes. The callback lives in a static field set by newInstance or
 * updateUpdateAppListener, so all instances share the one registered last. Because the fragment is
 * retained, the dialog stays open through configuration changes.
 */
package com.sollezo.intruderdetect;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.sollezo.intruderdetect.ui.DialogCallback;

public class UpdateAppConfirmation extends DialogFragment {

    public static String TAG = "UpdateApp_Dialog";

    /**
     * One field for the whole class; a dialog that outlives its caller still calls whatever
     * callback is stored here.
     */
    private static DialogCallback myCaller;
    private String dialogID = "UpdateApp_Dialog";

    public static UpdateAppConfirmation newInstance(DialogCallback callback) {
        updateUpdateAppListener(callback);
        UpdateAppConfirmation f = new UpdateAppConfirmation();

        Bundle args = new Bundle();
        f.setArguments(args);
        myCaller = callback;
        return f;
    }

    public static void updateUpdateAppListener(DialogCallback callback) {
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
        // The retained instance keeps its fields across rotation, and onDestroyView keeps the
        // dialog from being dismissed because this flag is set.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.update_app_dialog, container, false);
        // The title bar must be dropped before the dialog receives its content view, which happens
        // after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Button stopOkButton = v.findViewById(R.id.stop_ok_button);
        stopOkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myCaller.doPositiveClick(dialogID);
                UpdateAppConfirmation.this.dismiss();
            }
        });

        Button stopCancelButton = v.findViewById(R.id.stop_cancel_button);
        stopCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myCaller.doNegativeClick(dialogID);
                UpdateAppConfirmation.this.dismiss();
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Keeps a retained dialog from being dismissed when its view is destroyed
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
