/*
 * Tests cloud-locate registration. The GcmRegister form checks its fields and starts
 * RegistrationIntentService, whose answer from the StubServer registration endpoint shows in a
 * status dialog and is stored in the GcmConstants.GCM_PREFENCES preferences. A new push token
 * reaches MyFirebaseInstanceIDService and is registered again. When the server cannot be reached,
 * or after an app update, registration is left to a JobScheduler job that runs
 * RegistrationIntentService. The tests run services and jobs by hand from what the app started or
 * scheduled, and await results by polling those preferences or a local broadcast.
 */
package com.sollezo.intruderdetect.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.sollezo.intruderdetect.AppTestCase;
import com.sollezo.intruderdetect.IntruderDetector;
import com.sollezo.intruderdetect.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.RegistrationEndpoint;
import stubserver.StubServer;

public class GcmRegisterTest extends AppTestCase {
    /**
     * The application context, used for preferences, system services and broadcasts in every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The registration store that the app writes; mode 0 is Context.MODE_PRIVATE.
     */
    private SharedPreferences user() {
        return app.getSharedPreferences(GcmConstants.GCM_PREFENCES, 0);
    }

    /** Fills in the form and presses the register button. */
    private static void submit(GcmRegister screen, String email, String confirm, String password) {
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.email_confirm)).setText(confirm);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((EditText) screen.findViewById(R.id.displayname)).setText("Phone");
        // The display name is always "Phone"; only the address, its confirmation and the password
        // vary between tests.
        screen.findViewById(R.id.gcmregister_button).performClick();
    }

    /** Runs the registration service that the screen started, as the system would, and returns the status dialog. */
    private DialogFragment serverAnswer(GcmRegister screen) {
        // Registering only starts the service; the test checks that it is
        // RegistrationIntentService, runs it, and waits for the status dialog the screen adds
        // under GcmRegister.TAG.
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        waitFor("status dialog", () -> screen.getFragmentManager().findFragmentByTag(GcmRegister.TAG) != null);
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag(GcmRegister.TAG);
    }

    /**
     * The message must match the resource exactly, while the status line is checked by prefix
     * only, such as "S-" for success or "E-S100" for a known address with another password.
     */
    private static void assertStatus(DialogFragment dialog, int message, String statusStart) {
        View view = dialog.getView();
        assertEquals(view.getResources().getString(message),
                ((TextView) view.findViewById(R.id.gcmregstatus_message)).getText().toString());
        String status = ((TextView) view.findViewById(R.id.gcmregstatus_status)).getText().toString();
        assertTrue(status, status.startsWith(statusStart));
    }

    /**
     * Reached from the main screen's menu, not by building the form directly.
     */
    @Test
    public void newAddressRegistersFromTheMenuAndClosesAfterTheStatus() {
        IntruderDetector main = Robolectric.buildActivity(IntruderDetector.class).setup().get();
        // Clears whatever the main screen started during setup, so the next started activity is
        // the one the menu item opened.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.setupcloudlocate);
        Intent started = shadowOf(main).getNextStartedActivity();
        GcmRegister screen = Robolectric.buildActivity(GcmRegister.class, started).setup().get();

        // The address and its confirmation differ only in case and are still accepted. The stored
        // to_email keeps the typed case, while the server keys the token by the lower-case
        // address.
        submit(screen, "Ann@Mail.example", "ann@mail.example", "secret");
        DialogFragment status = serverAnswer(screen);

        assertStatus(status, R.string.gcmregstatus_success, "S-");
        assertTrue(user().getBoolean(GcmConstants.REGISTERED, false));
        // Only the SHA-1 of the password is kept, never the password itself.
        assertEquals(Utility.sha1("secret"), user().getString(GcmConstants.PWD, ""));
        assertEquals(user().getString(GcmConstants.REG_ID, ""),
                RegistrationEndpoint.tokenOf("ann@mail.example", DeviceInfo.getUUID()));
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("Ann@Mail.example", settings.getString("to_email", ""));
        assertTrue(settings.getBoolean("send_email", false));

        // After a success, OK closes the form.
        status.getView().findViewById(R.id.gcmregstatus_ok_button).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * The first registration succeeds and is torn down, then the store is cleared, so the second
     * registration looks like a new install of the same address.
     */
    @Test
    public void addressRegisteredWithAnotherPasswordOffersTheReset() {
        ActivityController<GcmRegister> first = Robolectric.buildActivity(GcmRegister.class).setup();
        submit(first.get(), "bob@mail.example", "bob@mail.example", "first");
        assertStatus(serverAnswer(first.get()), R.string.gcmregstatus_success, "S-");
        first.pause().stop().destroy();
        user().edit().clear().commit(); // the same address set up on a new install

        GcmRegister screen = Robolectric.buildActivity(GcmRegister.class).setup().get();
        submit(screen, "bob@mail.example", "bob@mail.example", "second");
        DialogFragment status = serverAnswer(screen);

        assertStatus(status, R.string.gcmregstatus_other_password, "E-S100");
        assertFalse(user().getBoolean(GcmConstants.REGISTERED, false));
        // Read with a null default, so this proves that an empty password was written, not merely
        // that nothing was stored.
        assertEquals("", user().getString(GcmConstants.PWD, null));
        status.getView().findViewById(R.id.gcmregstatus_ok_button).performClick();
        // After this failure, OK keeps the form open so the reset button can be used.
        assertFalse(screen.isFinishing());

        // The reset button appears only after the other-password answer; clicking it opens the
        // cloud help page in a viewer and hides the button again.
        View reset = screen.findViewById(R.id.gcmregister_button_reset);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(GcmConstants.APP_CLOUDHELP_URL, help.getDataString());
        assertEquals(View.GONE, reset.getVisibility());
    }

    /**
     * A password SHA-1 is already stored, so the form must match against it. Each submission fixes
     * one more field, and the toast names the first check that still fails.
     */
    @Test
    public void formIsCheckedInOrderBeforeAnyRequest() {
        user().edit().putString(GcmConstants.PWD, Utility.sha1("right")).commit();
        GcmRegister screen = Robolectric.buildActivity(GcmRegister.class).setup().get();
        View reset = screen.findViewById(R.id.gcmregister_button_reset);

        // The confirmation is checked before the address format, since the address here is also
        // malformed.
        submit(screen, "not-an-address", "no-match", "");
        assertEquals(screen.getString(R.string.gcmregister_email_not_match), ShadowToast.getTextOfLatestToast());
        submit(screen, "carl@mail", "carl@mail", "");
        assertEquals(screen.getString(R.string.gcmregister_invalid_email), ShadowToast.getTextOfLatestToast());
        submit(screen, "carl@mail.example", "carl@mail.example", "");
        // An empty password is refused before it is compared, so the reset button stays hidden.
        assertEquals(screen.getString(R.string.gcmregister_enter_password), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reset.getVisibility());
        submit(screen, "carl@mail.example", "carl@mail.example", "wrong");
        assertEquals(screen.getString(R.string.gcmregister_invalid_password), ShadowToast.getTextOfLatestToast());
        // Only a wrong password offers the reset.
        assertEquals(View.VISIBLE, reset.getVisibility());
        // None of the failed submissions started the service; only the matching password does.
        assertNull(shadowOf(screen).getNextStartedService());

        submit(screen, "carl@mail.example", "carl@mail.example", "right");
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(screen).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void newPushTokenRegistersAgain() {
        // An address and password already stored stand for a finished registration.
        user().edit().putString(GcmConstants.EMAIL_ID, "dora@mail.example")
                .putString(GcmConstants.PWD, Utility.sha1("pw")).commit();
        // The push service hands a new token to the service that takes its messaging events.
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // Confirms that the manifest routes messaging events, and so new tokens, to
        // MyFirebaseInstanceIDService.
        assertEquals(MyFirebaseInstanceIDService.class.getName(), handlers.get(0).serviceInfo.name);
        // The shape the platform uses to hand over a new token; the service is run by hand with
        // it.
        Intent newToken = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .setClass(app, MyFirebaseInstanceIDService.class).putExtra("token", "token-2");
        Robolectric.buildService(MyFirebaseInstanceIDService.class, newToken).create().startCommand(0, 1);

        // The server's answer is stored once registration finishes; "S-" marks success.
        waitFor("server answer", () -> user().getString(GcmConstants.SERVER_RESPONSE, "").startsWith("S-"));
        assertEquals("token-2", user().getString(GcmConstants.REG_ID, ""));
        assertEquals("token-2", RegistrationEndpoint.tokenOf("dora@mail.example", DeviceInfo.getUUID()));
    }

    @Test
    public void newPushTokenThatCannotBeSentIsRegisteredByAJob() throws Exception {
        user().edit().putString(GcmConstants.EMAIL_ID, "fay@mail.example")
                .putString(GcmConstants.PWD, Utility.sha1("pw")).commit();
        // With the server stopped, the token cannot be sent at once.
        StubServer.stop(); // the app server can't be reached
        Intent newToken = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .setClass(app, MyFirebaseInstanceIDService.class).putExtra("token", "token-3");
        Robolectric.buildService(MyFirebaseInstanceIDService.class, newToken).create().startCommand(0, 1);

        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The service hands the work to JobScheduler instead, so the test waits for a pending job.
        waitFor("job", () -> !jobs.getAllPendingJobs().isEmpty());
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(RegistrationIntentService.class.getName(), job.getService().getClassName());
        // The job only requires that some network is available.
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        StubServer.start();
        // Robolectric's scheduler does not run jobs, so the job's service is created and started
        // by hand after the server comes back; its parameters are not used here.
        Robolectric.buildService(RegistrationIntentService.class).create().get().onStartJob(null);

        waitFor("registered", () -> user().getString(GcmConstants.SERVER_RESPONSE, "").startsWith("S-"));
        assertEquals(user().getString(GcmConstants.REG_ID, ""),
                RegistrationEndpoint.tokenOf("fay@mail.example", DeviceInfo.getUUID()));
    }

    @Test
    public void appUpdateRegistersAgainThroughAJob() {
        // The stale REG_ID "old" must be cleared by the update.
        user().edit().putString(GcmConstants.EMAIL_ID, "eve@mail.example")
                .putString(GcmConstants.PWD, Utility.sha1("pw")).putString(GcmConstants.REG_ID, "old").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        // Broadcasts are delivered on the main looper, so it is idled before the receiver's
        // effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", user().getString(GcmConstants.REG_ID, null));
        // The update wipes the token and flags it for refresh, then schedules a registration job.
        assertTrue(user().getBoolean(GcmConstants.TOKEN_REFRESH, false));

        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(RegistrationIntentService.class.getName(), job.getService().getClassName());
        // A one-element array, so the anonymous receiver can set a flag the lambda below can read.
        boolean[] completed = new boolean[1];
        // Registered before the job runs, so the completion broadcast cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed[0] = true;
            }
        }, new IntentFilter(GcmConstants.REGISTRATION_COMPLETE));
        Robolectric.buildService(RegistrationIntentService.class).create().get().onStartJob(null);

        waitFor("registrationComplete", () -> completed[0]);
        assertTrue(user().getBoolean(GcmConstants.TOKEN_RECEIVED, false));
        assertTrue(user().getString(GcmConstants.SERVER_RESPONSE, ""), user().getString(GcmConstants.SERVER_RESPONSE, "").startsWith("S-"));
        assertEquals(user().getString(GcmConstants.REG_ID, ""),
                RegistrationEndpoint.tokenOf("eve@mail.example", DeviceInfo.getUUID()));
    }
}
