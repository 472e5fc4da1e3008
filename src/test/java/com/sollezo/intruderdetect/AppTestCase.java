package com.sollezo.intruderdetect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.BillingStore;
import com.sollezo.inappbilling.billing.BillingController;
import com.sollezo.inappbilling.data.DataController;
import com.sollezo.inappbilling.data.local.LocalDataSource;
import com.sollezo.inappbilling.data.local.db.BillingDatabase;
import com.sollezo.inappbilling.data.network.NetworkDataSource;
import com.sollezo.inappbilling.data.network.ServerFunctionsImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests that run the app. Each test is one run of the app's process: the stand-in
 * servers start fresh, and afterwards the process-wide singletons the app keeps in static fields
 * are dropped, as a process's end would drop them (Robolectric keeps statics between tests).
 * The app's background work (AsyncTasks, executors, Volley, the servers) runs on real threads and
 * hands its results to the main looper, which waitFor and settle run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startServers() throws IOException {
        StubServer.start();
    }

    @After
    public void endProcess() throws ReflectiveOperationException {
        StubServer.stop();
        BillingStore.clear();
        for (Class<?> singleton : new Class<?>[] {BillingDatabase.class, LocalDataSource.class,
                ServerFunctionsImpl.class, NetworkDataSource.class, BillingController.class, DataController.class}) {
            Field instance = singleton.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        IntruderDetector.localeChanged = false;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause();
        }
    }

    /** Runs the main looper for a while, so that work started now has time to finish. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }
}
