/*
 * Shows a dialog that explains a subscription problem and sends the user to Play Store
 * subscription management when its action is tapped. newInstance stores the subscription list and
 * the problem state in static fields rather than in the argument bundle. onCreateView reads those
 * fields to pick the image, message and button label for the state. The action handler dismisses
 * the dialog, then opens either a deep link for the subscription's product or the general
 * subscriptions page.
 */
package com.sollezo.inappbilling;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.sollezo.inappbilling.billing.BillingUtilities;
import com.sollezo.inappbilling.data.SubscriptionStatus;
import com.sollezo.inappbilling.data.SubscriptionStatusState;
import com.sollezo.inappbilling.ui.DataViewModel;
import com.sollezo.intruderdetect.R;

import java.util.List;

public class SubProblemDialog extends DialogFragment implements ProblemSubscriptionView.OnProblemSubViewActionButtonClickedListener {

    private static final String TAG = SubProblemDialog.class.getSimpleName();

    /**
     * Being static, these fields are shared by every instance, so the most recent newInstance call
     * decides what any open dialog shows and links to.
     */
    private static SubscriptionStatusState subProblem;
    private static List<SubscriptionStatus> subscriptions;

    private ProblemSubscriptionView mProblemSubscriptionView;

    /**
     * The bundle stays empty; the arguments reach the dialog only through the static fields set
     * here.
     */
    public static SubProblemDialog newInstance(List<SubscriptionStatus> subs, SubscriptionStatusState problem) {
        subscriptions = subs;
        subProblem = problem;
        SubProblemDialog fragment = new SubProblemDialog();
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
        View view = inflater.inflate(R.layout.subscription_problem, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProblemSubscriptionView = view.findViewById(R.id.problem_subscription_view);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // subProblem has to be set by newInstance first, because a switch on a null enum throws
        // NullPointerException.
        switch (subProblem) {
            case CANCELLED:
                // Only the cancelled case puts a date into its message, formatted from the expiry
                // of the stored subscriptions.
                String subExpiration = DataViewModel.getHumanReadableExpiryDate(subscriptions);
                mProblemSubscriptionView.setImage(R.drawable.expired_subscription);
                mProblemSubscriptionView.setDescription(getString(R.string.subscription_message_restore_with_date, subExpiration));
                mProblemSubscriptionView.setActionLabel(R.string.subscription_message_restore_with_date_action);
                break;
            case GRACE:
                mProblemSubscriptionView.setImage(R.drawable.expired_subscription);
                mProblemSubscriptionView.setDescription(getString(R.string.subscription_message_grace_period));
                mProblemSubscriptionView.setActionLabel(R.string.subscription_message_grace_period_action);
                break;
            case PAUSED:
                mProblemSubscriptionView.setImage(R.drawable.expired_subscription);
                mProblemSubscriptionView.setDescription(getString(R.string.subscription_message_paused));
                mProblemSubscriptionView.setActionLabel(R.string.subscription_message_paused_action);
                break;
            case ONHOLD:
                mProblemSubscriptionView.setImage(R.drawable.expired_subscription);
                mProblemSubscriptionView.setDescription(getString(R.string.subscription_message_account_hold));
                mProblemSubscriptionView.setActionLabel(R.string.subscription_message_account_hold_action);
                break;
            // Any state without its own case gets the generic message and action.
            default:
                mProblemSubscriptionView.setImage(R.drawable.expired_subscription);
                mProblemSubscriptionView.setDescription(getString(R.string.subscription_message_default));
                mProblemSubscriptionView.setActionLabel(R.string.subscription_message_default_action);
                break;
        }

        // ProblemSubscriptionView forwards taps on its image, message and button alike, so a tap
        // on any of them runs onProblemSubViewActionButtonClicked.
        mProblemSubscriptionView.setActionClickedListener(this);

        return view;
    }

    @Override
    public void onProblemSubViewActionButtonClicked() {
        // A fragment with no activity has nothing to start the intent from, so the tap is ignored.
        if (getActivity() == null) {
            return;
        }
        dismiss();
        // When no product id comes back for the stored list, the general subscriptions page is
        // used instead of a product deep link.
        String productId = BillingUtilities.getSkuFromSubscription(subscriptions);
        String url;
        if (productId == null) {
            url = BillingConstants.PLAY_STORE_SUBSCRIPTION_URL;
        } else {
            // The package name comes from the running context, not from
            // BillingConstants.PACKAGE_NAME.
            String packageName = getActivity().getApplicationContext().getPackageName();
            // Example: "int_p1_1_month" with "com.sollezo.intruderdetect" gives
            // ...subscriptions?sku=int_p1_1_month&package=com.sollezo.intruderdetect.
            url = String.format(
                    BillingConstants.PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL,
                    productId, packageName);
        }
        // An ACTION_VIEW intent with an https address opens whichever app handles that link, such
        // as the Play Store or a browser.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
