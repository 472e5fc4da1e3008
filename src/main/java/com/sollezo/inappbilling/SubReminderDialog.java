/*
 * Shows a reminder dialog that offers a free trial or, once the trial has been used, a
 * subscription. Tapping its button opens PurchaseActivity. The offer is chosen from the free-trial
 * preference each time the view is created, so a change to that preference shows up the next time
 * the dialog opens.
 */
package com.sollezo.inappbilling;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.sollezo.inappbilling.ui.PurchaseActivity;
import com.sollezo.intruderdetect.R;

public class SubReminderDialog extends DialogFragment implements ExpiredSubscriptionView.OnExpiredSubViewActionButtonClickedListener {

    private static final String TAG = SubReminderDialog.class.getSimpleName();

    private ExpiredSubscriptionView mExpiredSubscriptionView;

    public static SubReminderDialog newInstance() {
        SubReminderDialog fragment = new SubReminderDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscription_reminder, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mExpiredSubscriptionView = view.findViewById(R.id.expired_subscription_view);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Defaults to false, so a device that has never stored the flag sees the free-trial offer.
        boolean freeTrialUsed = sharedPreferences.getBoolean(BillingConstants.PREF_FREE_TRIAL_USED, false);

        if (freeTrialUsed) {
            mExpiredSubscriptionView.setImage(R.drawable.expired_subscription);
            mExpiredSubscriptionView.setDescription(R.string.dialog_subscription_expired);
            mExpiredSubscriptionView.setActionLabel(R.string.button_subscribe);
        } else {
            mExpiredSubscriptionView.setImage(R.drawable.free_trial);
            mExpiredSubscriptionView.setDescription(R.string.dialog_free_trial_slogan);
            mExpiredSubscriptionView.setActionLabel(R.string.button_start_trial);
        }
        // ExpiredSubscriptionView forwards clicks only from its action button, so the image and
        // text do not trigger the purchase screen.
        mExpiredSubscriptionView.setActionClickedListener(this);

        return view;
    }

    @Override
    public void onExpiredSubViewActionButtonClicked() {
        // A detached fragment cannot start an activity, so the tap is ignored.
        if (getActivity() == null) {
            return;
        }
        // The dialog closes first, and the purchase screen then opens from this fragment's
        // context.
        dismiss();
        startActivity(new Intent(getContext(), PurchaseActivity.class));
    }
}
