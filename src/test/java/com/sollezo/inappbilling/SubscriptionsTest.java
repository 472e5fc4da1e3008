/*
 * Runs the app's subscription handling end to end under Robolectric, against the app's own
 * singletons and a local server. Each test starts the main screen and often opens the purchase
 * screen from its menu. It then adds purchases to BillingStore, sets how BillingEndpoint answers
 * registrations, or writes rows into the store directly. It waits on the main looper until the
 * DataController's network response and the status folded from the stored rows reach the expected
 * values. Ad visibility on the main screen follows that status. The helpers need an order:
 * startMain first, openPurchaseScreen with that main screen, and backToMain only with both.
 */
package com.sollezo.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.vending.billing.BillingStore;
import com.sollezo.inappbilling.billing.BillingUtilities;
import com.sollezo.inappbilling.data.DataController;
import com.sollezo.inappbilling.data.SubscriptionStatus;
import com.sollezo.inappbilling.data.SubscriptionStatusState;
import com.sollezo.inappbilling.ui.PurchaseActivity;
import com.sollezo.intruderdetect.AppTestCase;
import com.sollezo.intruderdetect.IntruderDetector;
import com.sollezo.intruderdetect.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import stubserver.BillingEndpoint;
import stubserver.StubServer;

/**
 * The subscription jobs as the app runs them: the main screen's billing connection and stored
 * state, the purchase screen opened from its menu, the Play Store stand-in (BillingStore, unpaid
 * unless a test adds a purchase) and the billing server's stand-in.
 */
public class SubscriptionsTest extends AppTestCase {
    /**
     * The exact link the yearly subscription's store page must open with, both from the
     * account-hold dialog and from the purchase screen's yearly button.
     */
    private static final String DEEPLINK_YEARLY =
            "https://play.google.com/store/account/subscriptions?sku=int_p1_6_month&package=com.sollezo.intruderdetect";

    /**
     * Looked up on every call rather than kept in a field, because the restart test clears the
     * singletons and runs App.onCreate partway through.
     */
    private static DataController data() {
        return App.getInstance().getDataController();
    }

    /**
     * The subscriptions LiveData's current value, which is null until the stored subscriptions
     * have loaded; startMain waits for that.
     */
    private static List<SubscriptionStatus> rows() {
        return data().getSubscriptions().getValue();
    }

    /**
     * Folds the current rows into one status. The tests expect EXPIRED, ACTIVE, ONHOLD or
     * SVR_CHECK_REQ.
     */
    private static SubscriptionStatusState state() {
        return BillingUtilities.getSubscriptionStatusState(rows());
    }

    /**
     * The tests expect VISIBLE while unpaid and GONE once the status is ACTIVE.
     */
    private static int adVisibility(ActivityController<IntruderDetector> main) {
        return main.get().findViewById(R.id.ad_view_container).getVisibility();
    }

    /**
     * setup takes the main screen through create, start and resume. The wait makes sure state()
     * has a list to read afterwards.
     */
    private static ActivityController<IntruderDetector> startMain() {
        ActivityController<IntruderDetector> main = Robolectric.buildActivity(IntruderDetector.class).setup();
        waitFor("stored subscriptions", () -> rows() != null);
        return main;
    }

    /** The next activity the given one started of that class, skipping others (the wizard). */
    private static Intent started(Activity from, String className) {
        // Consumes the recorded start intents one by one and drops those that do not match, so
        // asking twice for the same screen needs two starts. An intent with a component matches by
        // class name, and an implicit one such as ACTION_VIEW matches by action.
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null;
             intent = shadowOf(from).getNextStartedActivity()) {
            if (intent.getComponent() != null ? className.equals(intent.getComponent().getClassName())
                    : className.equals(intent.getAction())) {
                return intent;
            }
        }
        // Reached when the queue runs out, for example if a tap never led to the billing proxy.
        throw new AssertionError("not started: " + className);
    }

    /** Opens the purchase screen from the main screen's menu; the main screen stops behind it. */
    private static ActivityController<PurchaseActivity> openPurchaseScreen(ActivityController<IntruderDetector> main) {
        // The click only records a start intent; the test builds the purchase activity from that
        // intent itself.
        shadowOf(main.get()).clickMenuItem(R.id.subscriptions);
        Intent intent = started(main.get(), PurchaseActivity.class.getName());
        // Stopping the main screen here lets backToMain restart and resume it later, as on a
        // return to it.
        main.pause().stop();
        ActivityController<PurchaseActivity> purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup();
        // The monthly button being enabled is the sign that prices have loaded, so later taps act
        // on a ready screen.
        waitFor("prices", () -> purchase.get().findViewById(R.id.purchase_monthly_button).isEnabled());
        return purchase;
    }

    private static void backToMain(ActivityController<PurchaseActivity> purchase, ActivityController<IntruderDetector> main) {
        // The purchase screen goes first and the main screen then restarts and resumes. Tests
        // afterwards wait for the ad container to change.
        purchase.pause().stop().destroy();
        main.restart().resume();
    }

    private static void tap(ActivityController<PurchaseActivity> purchase, int button) {
        // performClick runs the listener at once, but any billing or network work it starts
        // completes only when waitFor or settle runs the looper.
        purchase.get().findViewById(button).performClick();
    }

    /**
     * Seeds one row straight into the store, bypassing BillingStore and the server; willRenew
     * follows entitled.
     */
    private static void storeRow(String sku, String token, boolean entitled, boolean hold, long activeUntil) {
        SubscriptionStatus row = new SubscriptionStatus();
        row.setSku(sku);
        row.setPurchaseToken(token);
        row.setEntitlementActive(entitled);
        row.setWillRenew(entitled);
        row.setAccountHold(hold);
        row.setActiveUntilMillisec(activeUntil);
        data().insertSubscriptions(Collections.singletonList(row));
    }

    @Test
    public void unpaidByDefault() {
        // With no purchase added, the test expects two SKUs with details, an empty purchase list,
        // EXPIRED and visible ads.
        ActivityController<IntruderDetector> main = startMain();
        waitFor("sku details", () -> App.getInstance().getBillingController().skusWithSkuDetails.getValue() != null);

        assertEquals(2, App.getInstance().getBillingController().skusWithSkuDetails.getValue().size());
        assertTrue(App.getInstance().getBillingController().purchases.getValue().isEmpty());
        assertEquals(SubscriptionStatusState.EXPIRED, state());
        assertEquals(View.VISIBLE, adVisibility(main));
    }

    @Test
    public void paidPurchaseIsRegisteredStoredAndReadBackAfterRestart() throws Exception {
        ActivityController<IntruderDetector> main = startMain();
        ActivityController<PurchaseActivity> purchase = openPurchaseScreen(main);

        BillingStore.addPurchase(App.getInstance(), BillingConstants.MONTHLY_SKU, "paid-token");
        waitFor("active subscription", () -> state() == SubscriptionStatusState.ACTIVE);
        assertEquals("OK_NEW", data().networkResponse.getValue());
        backToMain(purchase, main);
        waitFor("ads hidden", () -> adVisibility(main) == View.GONE);
        main.pause().stop().destroy();

        // Calls the same methods AppTestCase runs after and before each test, then runs the
        // application's start-up again, so everything that follows reads state as if on a fresh
        // start.
        endProcess();
        startServers();
        App.getInstance().onCreate();
        ActivityController<IntruderDetector> restarted = startMain();
        // Exactly one row must come back with the same token, so the purchase was stored once and
        // nothing was lost in the restart.
        assertEquals(1, rows().size());
        assertTrue("read from the database", rows().get(0).getPrimaryKey() > 0);
        assertEquals("paid-token", rows().get(0).getPurchaseToken());
        assertEquals(SubscriptionStatusState.ACTIVE, state());
        assertEquals(View.GONE, adVisibility(restarted));
    }

    @Test
    public void purchaseHeldBeforeFirstStartIsRegisteredWhenThePurchaseScreenOpens() {
        // The purchase is already held before the main screen starts. Registration is awaited only
        // once the purchase screen is open.
        BillingStore.addPurchase(App.getInstance(), BillingConstants.MONTHLY_SKU, "held-token");
        ActivityController<IntruderDetector> main = startMain();
        ActivityController<PurchaseActivity> purchase = openPurchaseScreen(main);

        waitFor("active subscription", () -> state() == SubscriptionStatusState.ACTIVE);
        assertEquals("OK_NEW", data().networkResponse.getValue());
        backToMain(purchase, main);
        waitFor("ads hidden", () -> adVisibility(main) == View.GONE);
    }

    @Test
    public void buyOnPurchaseScreenEndsUnpaid() {
        ActivityController<IntruderDetector> main = startMain();
        ActivityController<PurchaseActivity> purchase = openPurchaseScreen(main);

        tap(purchase, R.id.purchase_monthly_button);
        // Gives the buy flow time to start the billing proxy, which the next line then picks out
        // of the recorded starts.
        settle(200);
        Intent buy = started(purchase.get(), ProxyBillingActivity.class.getName());
        ActivityController<ProxyBillingActivity> proxy = Robolectric.buildActivity(ProxyBillingActivity.class, buy).setup();
        // With no purchase in BillingStore, the proxy is expected to finish with the purchase list
        // still empty. The null network response shows no registration was sent.
        settle(500);

        assertTrue(proxy.get().isFinishing());
        assertTrue(App.getInstance().getBillingController().purchases.getValue().isEmpty());
        assertNull("nothing was registered", data().networkResponse.getValue());
        assertEquals(SubscriptionStatusState.EXPIRED, state());
    }

    @Test
    public void alreadyOwnedPurchaseIsTransferred() {
        ActivityController<IntruderDetector> main = startMain();
        ActivityController<PurchaseActivity> purchase = openPurchaseScreen(main);
        BillingStore.addPurchase(App.getInstance(), BillingConstants.MONTHLY_SKU, "owned-token");
        // The same token registered under user id "7" makes this device's registration answer
        // WA_ALL_READY_OWNED. The row is then flagged as owned but stays EXPIRED.
        BillingEndpoint.registerElsewhere(BillingConstants.MONTHLY_SKU, "owned-token", "7", "owner-device");
        waitFor("already owned", () -> "WA_ALL_READY_OWNED".equals(data().networkResponse.getValue()));
        waitFor("stored", () -> !rows().isEmpty());
        assertTrue(rows().get(0).isSubAlreadyOwned());
        assertEquals(SubscriptionStatusState.EXPIRED, state());

        // Tapping monthly now is expected to transfer the purchase: OK_TRANSFER, then ACTIVE, with
        // the owner's id "7" saved as this device's user_id.
        tap(purchase, R.id.purchase_monthly_button);
        waitFor("transferred", () -> "OK_TRANSFER".equals(data().networkResponse.getValue()));
        waitFor("active subscription", () -> state() == SubscriptionStatusState.ACTIVE);
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getString("user_id", ""));
    }

    @Test
    public void sharedSubscriptionIsAddedRemovedAndServerErrorsAreShown() {
        // Presetting user_id to "7" makes this device the same user as the owner registered below.
        // The first answer is therefore OK_MULTI_DEVICE, with sharedId "7" and no entitlement.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putString("user_id", "7").commit();
        ActivityController<IntruderDetector> main = startMain();
        ActivityController<PurchaseActivity> purchase = openPurchaseScreen(main);
        BillingStore.addPurchase(App.getInstance(), BillingConstants.MONTHLY_SKU, "family-token");
        BillingEndpoint.registerElsewhere(BillingConstants.MONTHLY_SKU, "family-token", "7", "owner-device");
        waitFor("second device of the owner", () -> "OK_MULTI_DEVICE".equals(data().networkResponse.getValue()));
        waitFor("stored", () -> !rows().isEmpty());
        assertEquals("7", rows().get(0).getSharedId());
        assertFalse(rows().get(0).isEntitlementActive());

        // Each monthly tap switches sharing: the first gives OK_ADD and ACTIVE, the second
        // OK_REMOVE and EXPIRED.
        tap(purchase, R.id.purchase_monthly_button);
        waitFor("share added", () -> "OK_ADD".equals(data().networkResponse.getValue()));
        waitFor("shared and active", () -> !rows().isEmpty() && rows().get(0).isShareActive() && state() == SubscriptionStatusState.ACTIVE);

        tap(purchase, R.id.purchase_monthly_button);
        waitFor("share removed", () -> "OK_REMOVE".equals(data().networkResponse.getValue()));
        waitFor("no longer shared", () -> !rows().isEmpty() && !rows().get(0).isShareActive() && state() == SubscriptionStatusState.EXPIRED);

        // Registering the token to user "8" means the preset id no longer matches. The next tap
        // gives ER_OWNER_MISMATCH and shows the er_owner_mismatch string as a toast.
        BillingEndpoint.registerElsewhere(BillingConstants.MONTHLY_SKU, "family-token", "8", "new-owner-device");
        tap(purchase, R.id.purchase_monthly_button);
        waitFor("owner mismatch", () -> "ER_OWNER_MISMATCH".equals(data().networkResponse.getValue()));
        assertEquals(purchase.get().getString(R.string.er_owner_mismatch), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkFailureFlagsExpiredSubscriptionsForServerCheck() {
        // The entitled row ended an hour ago (now − 3,600,000 ms), yet it still counts as ACTIVE
        // at start until the server is asked.
        storeRow(BillingConstants.MONTHLY_SKU, "old-token", true, false, System.currentTimeMillis() - 3_600_000);
        ActivityController<IntruderDetector> main = startMain();
        waitFor("stored active subscription", () -> state() == SubscriptionStatusState.ACTIVE);
        // The server is stopped before the new purchase, so its registration fails with NE_0001.
        // The stored row is then flagged for a server check, the status becomes SVR_CHECK_REQ and
        // ads show again.
        StubServer.stop();
        ActivityController<PurchaseActivity> purchase = openPurchaseScreen(main);
        BillingStore.addPurchase(App.getInstance(), BillingConstants.MONTHLY_SKU, "new-token");
        waitFor("network error", () -> "NE_0001".equals(data().networkResponse.getValue()));

        backToMain(purchase, main);
        waitFor("ads shown", () -> adVisibility(main) == View.VISIBLE);
        assertEquals(SubscriptionStatusState.SVR_CHECK_REQ, state());
        assertTrue(rows().get(0).isSvrCheckRequired());
        assertTrue("read from the database", rows().get(0).getPrimaryKey() > 0);
    }

    @Test
    public void yearlySubscriptionOnHoldOpensItsPlayStorePage() {
        // A held, unentitled yearly row that is still good for an hour gives ONHOLD. settle lets
        // the reminder dialog be added before it is looked up by its tag.
        storeRow(BillingConstants.YEARLY_SKU, "held-token", false, true, System.currentTimeMillis() + 3_600_000);
        ActivityController<IntruderDetector> main = startMain();
        waitFor("account on hold", () -> state() == SubscriptionStatusState.ONHOLD);
        settle(200);
        Fragment dialog = main.get().getFragmentManager().findFragmentByTag("SubReminder_Dialog");
        assertEquals(main.get().getString(R.string.subscription_message_account_hold),
                ((TextView) dialog.getView().findViewById(R.id.problemSubscriptionViewMessage)).getText().toString());
        // The hold dialog's action is expected to open the yearly link, and so is the yearly
        // button on the purchase screen.
        dialog.getView().findViewById(R.id.problemSubscriptionViewAction).performClick();
        assertEquals(DEEPLINK_YEARLY, started(main.get(), Intent.ACTION_VIEW).getDataString());

        ActivityController<PurchaseActivity> purchase = openPurchaseScreen(main);
        tap(purchase, R.id.purchase_yearly_button);
        settle(200);
        assertEquals(DEEPLINK_YEARLY, started(purchase.get(), Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void dueReminderOffersTheTrialAndOpensThePurchaseScreen() {
        // Not the first start, whose setup puts the reminder three hours ahead.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("firsttime", false)
                .putLong("next_reminder", 1).commit();
        // A next_reminder of 1 ms after the epoch is long past, so the reminder is due. Showing it
        // must push the reminder more than nine days ahead (9 × 86,400,000 = 777,600,000 ms).
        ActivityController<IntruderDetector> main = startMain();
        settle(200);
        Fragment dialog = main.get().getFragmentManager().findFragmentByTag("SubReminder_Dialog");
        assertEquals(main.get().getString(R.string.dialog_free_trial_slogan),
                ((TextView) dialog.getView().findViewById(R.id.expiredSubscriptionViewMessage)).getText().toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getLong("next_reminder", 0)
                > System.currentTimeMillis() + 9 * 86_400_000L);

        // The reminder's action must start the purchase screen; started throws otherwise.
        dialog.getView().findViewById(R.id.expiredSubscriptionViewAction).performClick();
        started(main.get(), PurchaseActivity.class.getName());
    }
}
