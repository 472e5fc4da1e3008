/*
 * Tests the prompt that the main screen shows under the tag "LaunchGcmRegister Dialog" once
 * UserDetails already records three launches. Each of its three buttons either stores its answer
 * or opens GcmRegister. After "remind me", the prompt returns on resume only once remindme_date
 * has passed.
 */
package com.sollezo.intruderdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sollezo.intruderdetect.gcm.GcmRegister;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchGcmRegisterConfirmationTest extends AppTestCase {

    /** Presses a button of the prompt that the main screen shows. */
    private static void answer(IntruderDetector main, int button) {
        // Idling the main looper before the click lets the fragment appear. Idling it after lets
        // the click's work run.
        shadowOf(Looper.getMainLooper()).idle();
        prompt(main).getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment prompt(IntruderDetector main) {
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("LaunchGcmRegister Dialog");
    }

    @Test
    public void fourthLaunchPromptsAndEachAnswerIsKept() {
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("UserDetails", 0);
        // Three launches recorded before start, so this start is the fourth, and the prompt shows.
        user.edit().putLong("launch_count", 3).commit();
        IntruderDetector main = Robolectric.buildActivity(IntruderDetector.class).setup().get();

        answer(main, R.id.launch_gcm_remindme_button);
        // Remind-me stores a time more than 3,500,000 ms (about 58 minutes) ahead.
        assertTrue(user.getLong("remindme_date", 0) > System.currentTimeMillis() + 3_500_000);

        // The reminder is cleared and the prompt is reopened directly, so that each button can be
        // tried on the same screen.
        user.edit().putLong("remindme_date", 0).commit();
        main.showLaunchGcmRegisterDialog();
        // Start-up launches are cleared, so the next started activity is the one the setup button
        // opens.
        shadowOf(main).clearNextStartedActivities();
        answer(main, R.id.launch_gcm_setup_button);
        assertEquals(GcmRegister.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.showLaunchGcmRegisterDialog();
        answer(main, R.id.launch_gcm_never_button);
        assertTrue(user.getBoolean("dontshowagain", false));
    }

    @Test
    public void remindMeLaterPromptsAgainOnceDue() {
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("UserDetails", 0);
        user.edit().putLong("launch_count", 3).commit();
        ActivityController<IntruderDetector> main = Robolectric.buildActivity(IntruderDetector.class).setup();
        answer(main.get(), R.id.launch_gcm_remindme_button);

        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("not before the reminder is due", prompt(main.get()));

        // A time 1 ms in the past makes the reminder due, so the next resume shows the prompt
        // again.
        user.edit().putLong("remindme_date", System.currentTimeMillis() - 1).commit();
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the prompt again", prompt(main.get()));
    }
}
