/*
 * Robolectric tests that start the main screen through a shared ActivityController and drive its
 * buttons, popup menu, dialog fragments and settings. They check the intents it starts, the
 * preferences it writes, and the views and notifications it shows. Most tests call setUpDone so
 * the help overlay and permission prompt stay away, then register handlers with handled so
 * outgoing intents resolve, and only then call start. The helpers started, popup, dialog and click
 * wrap the shadow APIs; started fails the test when nothing was launched. The After method resets
 * static state that a later test would otherwise inherit.
 */
package com.sollezo.intruderdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sollezo.inappbilling.App;
import com.sollezo.inappbilling.ui.PurchaseActivity;
import com.sollezo.intruderdetect.gcm.DeviceInfo;
import com.sollezo.intruderdetect.gcm.GcmRegister;
import com.sollezo.intruderdetect.ui.GridViewActivity;
import com.sollezo.intruderdetect.util.PermissionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;

import stubserver.StubServer;
import stubserver.VersionEndpoint;

/** The main screen, started as the launcher starts it, and clicked through as a new user would. */
public class IntruderDetectorTest extends AppTestCase {
    /**
     * Built at construction. JUnit makes a new instance for each test, so each test gets the
     * application and default preferences of its own Robolectric environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    /**
     * The default locale as it was before the test. The settings test switches the app language,
     * and forgetDialogsAndLocale puts this value back.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Set by start, and replaced by the settings test each time the screen rebuilds itself, so
     * that pause and resume act on the live activity.
     */
    private ActivityController<IntruderDetector> controller;

    @Before
    public void mountStorage() {
        // The screen reads photos from external storage, so storage must count as mounted before
        // start runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void forgetDialogsAndLocale() {
        // permissionAlertDialog is static and outlives the activity. Clearing it stops the
        // first-run test from seeing another test's dialog.
        PermissionHelper.permissionAlertDialog = null;
        Locale.setDefault(locale);
    }

    private IntruderDetector start() {
        // setup runs the whole create-to-resume lifecycle, and settle(300) then gives start-up
        // work time to finish. Clearing the started-activity queue drops whatever start-up
        // launched, so each later started() call sees only what the test's own click launched.
        controller = Robolectric.buildActivity(IntruderDetector.class).setup();
        settle(300);
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller.get();
    }

    /** A returning user: help seen, permissions granted. */
    private void setUpDone() {
        // commit writes at once, so the screen reads these values on start. With firsttime false
        // the first-run defaults count as written, and show_mainhelp false keeps the help overlay
        // hidden. The granted permissions and overlay right keep the permission prompt from
        // showing.
        prefs.edit().putBoolean("firsttime", false).putBoolean("show_mainhelp", false).commit();
        shadowOf(app).grantPermissions(PermissionHelper.neededPermisions);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static Intent started(Activity activity) {
        // getNextStartedActivity takes an intent off a queue, so each call consumes one launch and
        // the next call sees the launch after it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    private static String startedClass(Activity activity) {
        return started(activity).getComponent().getClassName();
    }

    private void popup(IntruderDetector activity, int item) {
        // The popup hangs off the whos_looking_more options item. The item's listener is called
        // directly with the item looked up by id, instead of tapping a view of the popup.
        shadowOf(activity).clickMenuItem(R.id.whos_looking_more);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        settle(50);
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        // A click only commits the fragment transaction. Running pending transactions makes the
        // dialog findable by tag; the result is null when no fragment has that tag.
        activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static void click(DialogFragment dialog, int button) {
        dialog.getView().findViewById(button).performClick();
        settle(50);
    }

    /** Lets another app (the system's settings, a browser, the store) answer this intent. */
    private void handled(String action, String url) {
        // Registers a fake activity in another package for exactly this intent, with this action
        // and, when url is non-null, this data URI, so the package manager reports a handler for
        // it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other";
        info.activityInfo.name = "other.Main";
        Intent intent = url == null ? new Intent(action) : new Intent(action, Uri.parse(url));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static void addPhoto(String name) throws Exception {
        // The folder the screen reads photos from. FileOutputStream does not create missing
        // folders, so addPhoto is only called after start has run.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "WhosLooking");
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            // Any decodable image will do; an 8×8 JPEG keeps the file small.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void firstStartWritesDefaultsShowsHelpAndThenThePhotosAsTheyCome() throws Exception {
        IntruderDetector activity = start();
        // The defaults are not in place straight after start, so the test polls until firsttime
        // turns false before reading them.
        waitFor("first-run defaults", () -> !prefs.getBoolean("firsttime", true));
        assertEquals("xx", prefs.getString("app_language", null));
        assertEquals("2", prefs.getString("bad_password_attempts", null));
        assertTrue(prefs.getBoolean("notification_bar", false));

        // No photo yet: the middle thumbnail shows the placeholder, the .nomedia marker is no photo.
        ImageView middle = activity.findViewById(R.id.iV2);
        // getCreatedFromResId shows which resource the drawable was loaded from, which proves the
        // placeholder is showing and no photo was loaded.
        assertEquals(R.drawable.empty_photo, shadowOf(middle.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.iV1).getVisibility());

        // Three photos arrive while the app is in the background: all three thumbnails show.
        addPhoto("1.jpg");
        addPhoto("2.jpg");
        addPhoto("3.jpg");
        // Pausing and resuming makes the screen scan the folder again, and settle(300) gives the
        // thumbnails time to load.
        controller.pause().resume();
        settle(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iV1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iV3).getVisibility());
        // notification_bar is on now, so the status notification shows.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The status notification is posted with id 1.
        assertNotNull(shadowOf(manager).getNotification(1));

        // The help overlay shows until it is touched; then the permission prompt comes.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // No setUpDone ran, so the help overlay is still up. A single ACTION_DOWN at (0, 0)
        // dismisses it, which records show_mainhelp false and then raises the permission prompt,
        // because no permission was granted.
        help.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(help.isShowing());
        assertFalse(prefs.getBoolean("show_mainhelp", true));
        assertTrue(PermissionHelper.permissionAlertDialog.isShowing());
    }

    @Test
    public void thumbnailWallAndLogButtonsOpenTheirScreens() throws Exception {
        setUpDone();
        IntruderDetector activity = start();

        // A tap on a thumbnail opens the grid and also writes a Selection value into the
        // MultiSelect preferences file.
        activity.findViewById(R.id.iV2).performClick();
        assertEquals(GridViewActivity.class.getName(), startedClass(activity));
        assertEquals("f", app.getSharedPreferences("MultiSelect", 0).getString("Selection", null));

        activity.findViewById(R.id.wall_button).performClick();
        assertEquals(SnooperWall.class.getName(), startedClass(activity));

        View log = activity.findViewById(R.id.log_button);
        // The button reacts to the preference change while the screen runs: the commit alone makes
        // it visible and starts AUService, without any restart.
        assertEquals(View.GONE, log.getVisibility());
        prefs.edit().putBoolean("log_good_password_attempts", true).commit();
        assertEquals(View.VISIBLE, log.getVisibility());
        assertEquals(AUService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        log.performClick();
        assertEquals(UserLog.class.getName(), startedClass(activity));
    }

    @Test
    public void devAdminWarningEnablesAdminThenOffersAScreenLock() {
        setUpDone();
        // Both device-admin actions need handlers, because the warning's OK button and the later
        // screen-lock offer each launch one.
        handled(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, null);
        handled(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, null);
        IntruderDetector activity = start();

        // Cancel only brings the warning back.
        click(dialog(activity, "DevAdmin_WarningDialog"), R.id.devadmin_cancel_button);
        DialogFragment warning = dialog(activity, "DevAdmin_WarningDialog");
        assertTrue(warning.getDialog().isShowing());

        click(warning, R.id.devadmin_ok_button);
        Intent ask = started(activity);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(IntruderDetector.myDeviceAdmin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // The admin must be active before the result arrives. The result handler then sees admin
        // granted and offers the screen lock.
        shadowOf(dpm).setActiveAdmin(IntruderDetector.myDeviceAdmin);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        waitFor("the screen-lock offer", () -> dialog(activity, "ScreenLockPassword") != null);
        click(dialog(activity, "ScreenLockPassword"), R.id.screenlock_password_ok_button);
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, started(activity).getAction());
    }

    @Test
    public void menuItemsOpenTheirScreensFromThePopupAndTheOptionsMenu() {
        setUpDone();
        handled(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, null);
        handled(Intent.ACTION_VIEW, Sollezo.DEVELOPER_PAGE);
        IntruderDetector activity = start();

        // Each popup call launches exactly one activity, and its intent is read at once, so the
        // queue stays in step with the menu items.
        popup(activity, R.id.prefs);
        assertEquals(Preferences.class.getName(), startedClass(activity));
        popup(activity, R.id.setupcloudlocate);
        assertEquals(GcmRegister.class.getName(), startedClass(activity));
        popup(activity, R.id.setscreenlock);
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, started(activity).getAction());
        popup(activity, R.id.subscriptions);
        assertEquals(PurchaseActivity.class.getName(), startedClass(activity));
        popup(activity, R.id.shareapp);
        Intent share = started(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the app's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.sollezo.intruderdetect"));

        popup(activity, R.id.wheresphonehelp);
        click(dialog(activity, "Wheres My Phone Dialog"), R.id.finding_phone_setup_weblocate);
        assertEquals(GcmRegister.class.getName(), startedClass(activity));

        // Apps by the maker: the store page opens and the screen closes.
        popup(activity, R.id.menuappsbym);
        Intent apps = started(activity);
        assertEquals(Sollezo.class.getName(), apps.getComponent().getClassName());
        // create() is enough here: the page is started and finish is called while the activity is
        // being created.
        Sollezo sollezo = Robolectric.buildActivity(Sollezo.class, apps).create().get();
        assertEquals(Sollezo.DEVELOPER_PAGE, started(sollezo).getDataString());
        assertTrue(sollezo.isFinishing());

        // The same ids work when they sit directly in the options menu.
        shadowOf(activity).clickMenuItem(R.id.prefs);
        assertEquals(Preferences.class.getName(), startedClass(activity));
    }

    @Test
    public void uninstallRemovesDeviceAdminAndAsksTheSystem() {
        setUpDone();
        handled(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, null);
        // The admin is made active before start, so the uninstall path has an admin to remove.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, MyDeviceAdminReceiver.class));
        IntruderDetector activity = start();

        popup(activity, R.id.menuuninstall);
        click(dialog(activity, "Uninstall_Dialog"), R.id.stop_ok_button);
        // Pressing OK removes the admin before the system uninstall is asked for.
        assertFalse(dpm.isAdminActive(IntruderDetector.myDeviceAdmin));
        Intent uninstall = started(activity);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.sollezo.intruderdetect", uninstall.getDataString());

        // Cancelled: device admin is asked for again.
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, started(activity).getAction());
    }

    @Test
    public void supportDialogOpensThePagesAndWritesTheSupportEmail() {
        setUpDone();
        handled(Intent.ACTION_VIEW, "https://app-server.example/support.html");
        // The language is set before start so that the support email names the app language. The
        // test expects the name found at index 3 of supported_language_names.
        prefs.edit().putString("app_language", "ar").commit();
        IntruderDetector activity = start();

        popup(activity, R.id.menuhelp);
        // Each menuhelp pick opens a new Support Dialog. Here the FAQ button opens the page
        // registered with handled.
        click(dialog(activity, "Support Dialog"), R.id.support_faq_button);
        assertEquals("https://app-server.example/support.html", started(activity).getDataString());

        popup(activity, R.id.menuhelp);
        click(dialog(activity, "Support Dialog"), R.id.support_email_support_button);
        // The email intent arrives wrapped in a chooser, and the real intent is read from
        // EXTRA_INTENT.
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        assertEquals(Constants.SUPPORT_EMAIL[0], email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("\nPhone Model:" + DeviceInfo.getDeviceType()));
        String arabic = activity.getResources().getStringArray(R.array.supported_language_names)[3];
        assertTrue(body, body.contains("\nApp Language:" + arabic));
    }

    @Test
    public void settingsChangeTheLanguageAndTheStatusNotification() {
        setUpDone();
        // With admin active and notification_bar on before start, the screen posts notification 1
        // while it starts.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, MyDeviceAdminReceiver.class));
        prefs.edit().putBoolean("notification_bar", true).commit();
        IntruderDetector activity = start();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(1));

        // The main screen is paused before the settings open, so its later resume runs the
        // language check as a return from settings would.
        controller.pause();
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        ((CheckBoxPreference) settings.findPreference("notification_bar")).setChecked(false);
        assertNull(shadowOf(manager).getNotification(1));
        // A drag on the accuracy bar stores the value and shows it.
        Preference accuracy = settings.findPreference("location_accuracy");
        // getView with a null convertView inflates the preference's row, which holds a seek bar
        // from 0 to 100.
        SeekBar bar = accuracy.getView(null, settings.getListView()).findViewById(R.id.seekbar);
        assertEquals(100, bar.getMax());
        // The whole start, change and stop sequence is replayed with fromUser true, as a finger
        // drag would send it.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        drag.onProgressChanged(bar, 50, true);
        drag.onStopTrackingTouch(bar);
        assertEquals(50, prefs.getInt("location_accuracy", 0));
        assertEquals("m:50", accuracy.getSummary());

        // Back on the main screen, it makes itself again in the new language, Spanish, then Arabic.
        String[][] wallButtons = {{"es", "Muro de intrusos"}, {"ar", "جدار المتطفلين"}};
        for (String[] language : wallButtons) {
            ((ListPreference) settings.findPreference("app_language")).setValue(language[0]);
            assertEquals(language[0], prefs.getString("app_language", null));
            // Setting the list value also changes the locale of the application's resources
            // configuration.
            assertEquals(language[0], app.getResources().getConfiguration().locale.getLanguage());

            // Cleared so that started() below sees only the intent the screen uses to restart
            // itself.
            shadowOf(activity).clearNextStartedActivities();
            // On resume the screen notices the new language, finishes, and starts a fresh copy of
            // itself.
            controller.resume();
            assertTrue(activity.isFinishing());
            Intent rebuilt = started(activity);
            assertEquals(IntruderDetector.class.getName(), rebuilt.getComponent().getClassName());
            // The controller and activity are replaced so that the next pause and the next
            // iteration act on the rebuilt screen.
            controller = Robolectric.buildActivity(IntruderDetector.class, rebuilt).setup();
            activity = controller.get();
            assertEquals(language[1], ((TextView) activity.findViewById(R.id.wall_button)).getText().toString());
            // Paused again, so the next language change is checked when this screen resumes.
            controller.pause();
        }
    }

    @Test
    public void versionCheckOffersTheUpdateWhichOpensTheStore() {
        // The test server's version endpoint reports 25, which the check treats as newer than the
        // installed app, so it offers the update.
        VersionEndpoint.setLatestVersion(25);
        handled(Intent.ACTION_VIEW, CheckVersion.STORE_PAGE + "com.sollezo.intruderdetect");
        IntruderDetector activity = start();
        waitFor("the update offer", () -> dialog(activity, "UpdateApp_Dialog") != null);

        // The main screen re-binds the dialog's callback on resume; the update button works either way.
        UpdateAppConfirmation.updateUpdateAppListener(activity);
        click(dialog(activity, "UpdateApp_Dialog"), R.id.stop_ok_button);
        // The store URL is STORE_PAGE followed by the package name.
        assertEquals(CheckVersion.STORE_PAGE + "com.sollezo.intruderdetect", started(activity).getDataString());
    }

    @Test
    public void versionCheckReportsCurrentOrNetworkFailure() {
        IntruderDetector activity = start();
        // CheckVersion is built directly with a weak reference to the activity. verifyVersion
        // returns before the answer arrives, so the result is polled through getNetworkResponse().
        CheckVersion current = new CheckVersion(new WeakReference<>(activity));
        current.verifyVersion();
        waitFor("current", () -> "OK_CURRENT".equals(current.getNetworkResponse().getValue()));

        // With the test server stopped, the second check ends with the error code NE_0001 and
        // shows no update dialog.
        StubServer.stop();
        CheckVersion offline = new CheckVersion(new WeakReference<>(activity));
        offline.verifyVersion();
        waitFor("a network failure", () -> "NE_0001".equals(offline.getNetworkResponse().getValue()));
        assertNull(dialog(activity, "UpdateApp_Dialog"));
    }

    @Test
    public void bannerLoadsAtStartAfterTheAdsInitialisation() {
        IntruderDetector activity = start();
        // Start-up has set the ads flag on the App instance by this point.
        assertTrue(((App) app).getAdsInitialized());
        ViewGroup container = activity.findViewById(R.id.ad_view_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // The banner sits in the container as an AdView holding a single child view.
        assertEquals(1, ((ViewGroup) container.getChildAt(0)).getChildCount());
    }
}
