/*
 * Dialog offering four support options. It reports the OK and email-support choices back through a
 * DialogCallback, tagged with the id "SupportDialog", and opens the FAQ and find-device web pages
 * itself. newInstance stores the callback in a static field before building the fragment, so every
 * instance, including one the framework recreates, calls the most recently registered callback.
 * Every button dismisses the dialog after acting.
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

public class SupportConfirmation extends DialogFragment {

    public static String TAG = "Support Dialog";

    /**
     * Static and shared by all instances, so replacing it affects every open dialog of this class
     * at once.
     */
    private static DialogCallback myCaller;
    private String dialogID = "SupportDialog";

    public static SupportConfirmation newInstance(DialogCallback callback) {
        udateSupportListener(callback);
        SupportConfirmation f = new SupportConfirmation();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    /**
     * Public so a caller, such as a recreated activity, can register a new callback without
     * creating a new dialog.
     */
    public static void udateSupportListener(DialogCallback callback) {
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
        View v = inflater.inflate(R.layout.support_dialog, container, false);
        // Called before the fragment sets this view as the dialog's content, because window
        // features must be requested first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Button okButton = v.findViewById(R.id.support_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                myCaller.doPositiveClick(dialogID);

                SupportConfirmation.this.dismiss();
            }
        });

        Button faqButton = v.findViewById(R.id.support_faq_button);
        faqButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent faqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-server.example/support.html"));
                // The page opens only if some app can handle the view intent; otherwise a toast
                // appears, and the dialog closes either way.
                if (faqIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(faqIntent);
                } else {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.wall_unexpected),
                            Toast.LENGTH_LONG).show();
                }

                SupportConfirmation.this.dismiss();
            }
        });

        Button findPhoneButton = v.findViewById(R.id.support_find_phone_button);
        findPhoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent findPhoneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-server.example/finddevice.html"));
                if (findPhoneIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(findPhoneIntent);
                } else {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.wall_unexpected),
                            Toast.LENGTH_LONG).show();
                }

                SupportConfirmation.this.dismiss();
            }
        });

        Button emailSupportButton = v.findViewById(R.id.support_email_support_button);
        emailSupportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Email support is reported as the negative choice; the caller tells this dialog
                // apart from others by dialogID.
                myCaller.doNegativeClick(dialogID);
                SupportConfirmation.this.dismiss();
            }
        });

        return v;
    }
}
