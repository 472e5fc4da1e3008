/*
 * Walks MyWizardActivity the way a new user meets it, opened by the main screen, through seven
 * steps: welcome, permissions, device admin, screen lock, failed attempts, cloud locate and
 * finished. Each system request a step makes is answered through Robolectric shadows: permissions
 * are granted and answered with receiveResult, and the active admin and secure keyguard are set on
 * their shadows. The tests check when Next is enabled, that steps already done are skipped in
 * either direction, what the finished wizard saves, and that the main screen opens the wizard
 * again only when it was closed without finishing.
 */
package com.sollezo.intruderdetect.mywizard;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollezo.intruderdetect.AppTestCase;
import com.sollezo.intruderdetect.IntruderDetector;
import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.gcm.GcmRegister;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

public class MyWizardActivityTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startFromApp at the start of each test; every helper below acts on it.
     */
    private MyWizardActivity wizard;

    @Test
    public void newUserWalksTheWizardToTheEndAndItStaysAway() {
        wizard = startFromApp();
        assertNotNull("the app starts the wizard for a new user", wizard);

        assertTitle(R.string.wizard_title_welcome);
        assertCurrentDot(0);
        next();

        assertTitle(R.string.wizard_title_perms);
        assertCurrentDot(1);
        assertFalse(nextButton().isEnabled());
        click(R.id.wiz_perm_btn);
        // The grants are set while the request is outstanding, so the step's re-check after the
        // answer finds them.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA, ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        // The same result is answered for every permission the step asked for.
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertTicked(R.id.wiz_perm_btn);
        next();

        assertTitle(R.string.wizard_title_device_admin);
        // The add-admin request gets an activity that resolves it before the step's button sends
        // it.
        ComponentName settings = new ComponentName("com.android.settings", "DeviceAdminAdd");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter addAdmin = new IntentFilter(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        addAdmin.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, addAdmin);
        click(R.id.wiz_deviceadmn_btn);
        // The admin is made active before the request is answered, as if the user had confirmed
        // it.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(IntruderDetector.myDeviceAdmin);
        answer(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        // Ticks the box that the device admin step also requires before Next.
        click(R.id.wiz_deviceadmin_chkbx);
        next();

        assertTitle(R.string.wizard_title_screen_lock);
        click(R.id.wiz_screen_lock_btn);
        // The keyguard is made secure before the set-password request is answered, so the step
        // counts as done.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        answer(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        assertTicked(R.id.wiz_screen_lock_btn);
        next();

        assertTitle(R.string.wizard_title_attempts);
        ((Spinner) wizard.findViewById(R.id.wiz_attempts_spinner)).setSelection(3);
        // Position 3 of the spinner is saved below as "4".
        click(R.id.wiz_log_success_chkbx);
        next();

        assertTitle(R.string.gcmregister_dialog_title);
        click(R.id.wiz_cloud_locate_btn);
        // The cloud step only starts GcmRegister and is ticked without waiting for its result.
        assertEquals(GcmRegister.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTicked(R.id.wiz_cloud_locate_btn);
        next();

        assertTitle(R.string.wizard_title_finished);
        next();
        assertTrue(wizard.isFinishing());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("4", prefs.getString("bad_password_attempts", null));
        assertTrue(prefs.getBoolean("log_good_password_attempts", false));
        // notification_bar is never touched in the wizard, yet finishing it turns it on.
        assertTrue("Next alone keeps the notification bar on", prefs.getBoolean("notification_bar", false));
        SharedPreferences user = app.getSharedPreferences("UserDetails", 0);
        // gcmShown is read with a true default, so false proves it was written.
        assertFalse(user.getBoolean("gcmShown", true));
        // The reminder is set for a time after the present.
        assertTrue(user.getLong("remindme_date", 0) > System.currentTimeMillis());

        assertNull("the wizard stays away once finished", startFromApp());
    }

    /**
     * Next stays disabled on the permission step until every permission and the overlay are
     * granted. On the device admin step it needs both the admin and the ticked box.
     */
    @Test
    public void nextIsOfferedOnlyOnceTheStepIsDone() {
        wizard = startFromApp();
        next();
        assertFalse(nextButton().isEnabled());
        // Back from the permission step returns to the welcome step, whose Next is enabled.
        back();
        next();

        click(R.id.wiz_perm_btn);
        // A denial leaves Next disabled and shows a dialog whose message includes the overlay
        // explanation.
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertFalse(nextButton().isEnabled());
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(why).getMessage().toString().contains(app.getString(R.string.permission_drawover)));
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's closing take effect before the request is made again.
        settle(0);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA, ACCESS_FINE_LOCATION);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // The runtime permissions alone are not enough; the overlay permission is checked
        // separately.
        assertFalse("the overlay is still missing", nextButton().isEnabled());
        ShadowSettings.setCanDrawOverlays(true);
        // Clicking the button again re-checks with the overlay now allowed, which enables Next.
        click(R.id.wiz_perm_btn);
        next();

        // Device admin: Next needs both the admin and the box.
        assertFalse(nextButton().isEnabled());
        // The first click ticks the box though no admin is active. With the admin set, the second
        // click unticks it and the third ticks it again, and only then is Next enabled.
        click(R.id.wiz_deviceadmin_chkbx);
        assertFalse(nextButton().isEnabled());
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(IntruderDetector.myDeviceAdmin);
        click(R.id.wiz_deviceadmin_chkbx);
        assertFalse(nextButton().isEnabled());
        click(R.id.wiz_deviceadmin_chkbx);
        assertTrue(nextButton().isEnabled());
    }

    /**
     * Permissions, overlay and secure keyguard are all granted before the wizard starts. Going
     * forward, the screen lock step is skipped from device admin straight to attempts, and going
     * back it is skipped too. Back on the welcome step closes the wizard without finishing it.
     */
    @Test
    public void stepsSkipThemselvesInTheWayOfTravelAndBackFromTheFirstCloses() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA, ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        wizard = startFromApp();
        next();
        next();
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(IntruderDetector.myDeviceAdmin);
        click(R.id.wiz_deviceadmin_chkbx);
        next();
        assertTitle(R.string.wizard_title_attempts);

        back();
        assertTitle(R.string.wizard_title_device_admin);
        back();
        assertTitle(R.string.wizard_title_perms);
        // A step that is already done still shows Next enabled when returned to.
        assertTrue(nextButton().isEnabled());
        back();
        back();
        assertTrue(wizard.isFinishing());
        // Closed with Back, the wizard counts as unfinished, so the main screen starts it again.
        assertNotNull("closed but not finished, the wizard comes back", startFromApp());
    }

    /** Starts the app's main screen and, if it asks for the wizard, the wizard. */
    private MyWizardActivity startFromApp() {
        // Builds the main screen and scans everything it started for the wizard, then builds the
        // wizard from that intent. Returns null when the main screen did not start it.
        ShadowActivity main = shadowOf(Robolectric.buildActivity(IntruderDetector.class).setup().get());
        for (Intent started; (started = main.getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(MyWizardActivity.class.getName())) {
                return Robolectric.buildActivity(MyWizardActivity.class, started).setup().get();
            }
        }
        return null;
    }

    private Button nextButton() {
        return wizard.findViewById(R.id.wizard_next);
    }

    private void next() {
        assertTrue("Next is offered", nextButton().isEnabled());
        nextButton().performClick();
    }

    private void back() {
        wizard.findViewById(R.id.wizard_back).performClick();
    }

    private void click(int id) {
        wizard.findViewById(id).performClick();
    }

    private void assertTitle(int id) {
        assertEquals(app.getString(id), ((TextView) wizard.findViewById(R.id.wizard_title)).getText().toString());
    }

    private void assertCurrentDot(int index) {
        ViewGroup dots = wizard.findViewById(R.id.wizard_dots);
        // One dot per step; only the dot at the given index uses wizard_dot_current.
        assertEquals(7, dots.getChildCount());
        for (int i = 0; i < dots.getChildCount(); i++) {
            int drawn = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals(i == index ? R.drawable.wizard_dot_current : R.drawable.wizard_dot, drawn);
        }
    }

        private void assertTicked(int id) {
        // The tick is the TextView's right-hand compound drawable, which sits at index 2 of
        // getCompoundDrawables.
        assertNotNull(((TextView) wizard.findViewById(id)).getCompoundDrawables()[2]);
    }

    /** The system's permission screen answers the step's request with the given result for each. */
    private void answerPermissions(int result) {
        // Finds the permission request the wizard started for result, then returns the same names
        // with one result each.
        Intent request = startedForResult("android.content.pm.action.REQUEST_PERMISSIONS");
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, result);
        shadowOf(wizard).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Answers the request with RESULT_OK and no data; the step then checks the shadowed system
     * state itself.
     */
    private void answer(String action) {
        shadowOf(wizard).receiveResult(startedForResult(action), Activity.RESULT_OK, null);
    }

    /**
     * Drains the wizard's for-result starts until one has the given action, discarding the others;
     * fails the test when none is found.
     */
    private Intent startedForResult(String action) {
        for (ShadowActivity.IntentForResult started; (started = shadowOf(wizard).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(started.intent.getAction())) {
                return started.intent;
            }
        }
        throw new AssertionError("nothing asked for " + action);
    }
}
