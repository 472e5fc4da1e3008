/*
 * Shows a dialog with no title bar, built from the screenlock password layout, whose OK button
 * reports back through a DialogCallback and then closes. The callback is kept in a static field
 * set by newInstance or by the static update method. Every instance therefore shares it, and
 * whichever callback was set last receives the click.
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

public class LockScreenPasswordConfirmation extends DialogFragment {
    public static String TAG = "ScreenLock Password Diaog";
    private String dialogID = "ScreenLockPassword";
    /**
     * Static, so it outlives any single fragment; it must be assigned before the OK button is
     * pressed, because the click handler calls it directly.
     */
    private static DialogCallback myCaller;

    public static LockScreenPasswordConfirmation newInstance(DialogCallback mCaller) {
        udateLockScreenPasswordListener(mCaller);
        LockScreenPasswordConfirmation fragment = new LockScreenPasswordConfirmation();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public static void udateLockScreenPasswordListener(DialogCallback mCaller) {
        try {
            myCaller = mCaller;
        } catch (ClassCastException e) {
            throw new ClassCastException(mCaller.toString()
                    + " must implement DialogTestListener");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.screenlock_password_dialog, container, false);
        Dialog dialog = this.getDialog();
        // The title feature is requested here, while the view is being created and before the
        // dialog's content is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Button button = (Button) rootView.findViewById(R.id.screenlock_password_ok_button);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The host receives the fixed dialogID string, which tells it which dialog
                // answered; only after that does the dialog close itself.
                myCaller.doPositiveClick(dialogID);
                dismiss();
            }
        });
        return rootView;
    }


}
