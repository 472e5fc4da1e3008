/*
 * Shows a dialog without a title that has add and remove buttons. Each button reports to the
 * callback stored by newInstance, passing dialogID, and then dismisses the dialog. The callback is
 * a static field, so all instances share it and the one set last wins. udateSupportListener sets
 * it without creating a dialog.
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
 * Asks whether to add photos to the intruder wall or remove this device's photos from it. Add
 * reports the positive click and remove the negative one, both under dialogID.
 */
public class WallAddRemoveConfirmation extends DialogFragment {

    /**
     * This must be set before a button is clicked, because both click handlers call it with no
     * null check.
     */
    private static DialogCallback myCaller;
    private String dialogID = "WallAddRemoveDialog";

    public static WallAddRemoveConfirmation newInstance(DialogCallback callback) {
        udateSupportListener(callback);
        WallAddRemoveConfirmation f = new WallAddRemoveConfirmation();

        Bundle args = new Bundle();
        // The bundle stays empty; the callback travels in the static field, not in the arguments.
        f.setArguments(args);

        return f;
    }

    public static void udateSupportListener(DialogCallback callback) {
        myCaller = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wall_add_remove_dialog, container, false);
        // Removes the dialog's title bar, so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Button addButton = v.findViewById(R.id.wall_add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The click is reported before the dialog is dismissed.
                myCaller.doPositiveClick(dialogID);
                WallAddRemoveConfirmation.this.dismiss();
            }
        });

        Button removeButton = v.findViewById(R.id.wall_remove_button);
        removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myCaller.doNegativeClick(dialogID);
                WallAddRemoveConfirmation.this.dismiss();
            }
        });
        return v;
    }
}
