/*
 * Tests the unlock log with log_good_password_attempts on. The main screen shows its log button
 * and starts AUService. The service, run by hand, turns ACTION_USER_PRESENT broadcasts into
 * entries, and UserLog, opened from that button, lists them newest first. Turning the preference
 * off hides the button and stops the service. The helpers started and openLog drain the shadow
 * queues until they reach the one intent a step needs.
 */
package com.sollezo.intruderdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.text.DateFormat;

/** The unlock log: with log_good_password_attempts on, AUService records unlocks that UserLog lists. */
public class UnlockLogTest extends AppTestCase {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Committed before any screen is built, so the main screen starts with the log already on.
        prefs.edit().putBoolean("log_good_password_attempts", true).commit();
    }

    /** The next service the app started of the given class, skipping others. */
    private Intent started(Class<?> service) {
        ShadowApplication shadow = shadowOf(app);
        // Each non-matching intent is taken off the queue and dropped. If the queue empties with
        // no match, the result is null.
        for (Intent intent = shadow.getNextStartedService(); intent != null; intent = shadow.getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Taps the main screen's log button and opens the screen it starts. */
    private ListView openLog(IntruderDetector main) {
        // Empties the started-activity queue, so the next intent read is the one the log button
        // starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the wizard and others started before
        }
        main.findViewById(R.id.log_button).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLog.class.getName(), open.getComponent().getClassName());
        // A new UserLog is built on each call, so the list shows the log as it is at that moment.
        return Robolectric.buildActivity(UserLog.class, open).setup().get().findViewById(R.id.user_log_list);
    }

    @Test
    public void unlocksAppearInUserLogNewestFirst() throws Exception {
        IntruderDetector main = Robolectric.buildActivity(IntruderDetector.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.log_button).getVisibility());
        Intent start = started(AUService.class);
        assertNotNull(start);
        // Robolectric only records a service start request, so the service is built from that
        // intent and run by hand with flags 0 and start id 1.
        AUService service = Robolectric.buildService(AUService.class, start).create().startCommand(0, 1).get();
        // The service runs in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // Before any unlock, the list is empty and shows its empty view.
        ListView none = openLog(main);
        assertEquals(0, none.getCount());
        assertEquals(View.VISIBLE, none.getEmptyView().getVisibility());

        // Idling the main looper delivers the broadcast to the receiver the service registered.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // The pause keeps the two entries at least a second apart, so they can be ordered.
        Thread.sleep(1100); // the log keeps the wall-clock time, shown to the second
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();

        ListView log = openLog(main);
        assertEquals(2, log.getCount());
        assertEquals(View.GONE, log.getEmptyView().getVisibility());
        // The entries parse with the medium date-time format, and position 0 holds the later time.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        long newest = format.parse((String) log.getItemAtPosition(0)).getTime();
        long older = format.parse((String) log.getItemAtPosition(1)).getTime();
        assertTrue(newest > older);
    }

    @Test
    public void turningItOffHidesTheButtonAndStopsTheService() {
        IntruderDetector main = Robolectric.buildActivity(IntruderDetector.class).setup().get();
        // Switched off after start, so the running screen's preference listener hides the button
        // and stops AUService.
        prefs.edit().putBoolean("log_good_password_attempts", false).commit();
        assertEquals(View.GONE, main.findViewById(R.id.log_button).getVisibility());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(AUService.class.getName(), stopped.getComponent().getClassName());
    }
}
