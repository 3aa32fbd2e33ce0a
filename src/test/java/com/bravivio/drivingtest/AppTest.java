package com.bravivio.drivingtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import app.prefs.AppPreferences;
import examserver.ExamServer;
import repository.ExamProgressRepository;
import repository.ExamStore;

/**
 * Base of the app's tests: one exam server stand-in on loopback for the whole run, the app pointed
 * at it, and the app's singletons cleared before each test (each test has a new application).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ExamServer server;
    private static int accounts;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new ExamServer();
            System.setProperty("server.url", server.start());
        }
        server.setMaintenance(false);
        server.setVersion(1);
        for (Class<?> type : new Class<?>[]{AppPreferences.class, ExamProgressRepository.class, ExamStore.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected static AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A new email address, so tests sharing the server do not meet each other's accounts. */
    protected static String newEmail() {
        return "user" + (++accounts) + "." + System.nanoTime() + "@example.com";
    }

    /**
     * Runs the main looper until the condition holds; worker threads go on meanwhile. Each turn
     * also moves the looper's clock by 10 ms, about the turn's real time, so delayed main-thread
     * work comes due.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start another screen, and returns that Intent. */
    protected static Intent waitForStart(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs a new account up on the server and in on the device, as the login screen would. */
    protected static String signIn() throws Exception {
        String email = newEmail();
        android.content.Context context = RuntimeEnvironment.getApplication();
        network.HttpClientHolder.getInstance().signUp(context, email, "secret1", "Ann|Lee");
        network.HttpClientHolder.getInstance().login(context, email, "secret1");
        prefs().setEmail(email);
        prefs().setUserFullName("Ann|Lee");
        return email;
    }
}
