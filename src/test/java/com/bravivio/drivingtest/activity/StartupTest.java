/*
 * Robolectric tests that start SpActivity and check where startup leads: the activity launched
 * next, what lands in prefs, the notification channel and group, the enabled AlarmReceiver and the
 * daily alarm. The helpers stops() and next() both go through start(SpActivity.class). The second
 * test points the system property server.url at a refused port, a wrong path and a throwaway
 * HttpServer, and switches the shared server fake into maintenance and to version 2, undoing each
 * change before the next case. The last test starts with no active network.
 */
package com.bravivio.drivingtest.activity;

import static com.bravivio.drivingtest.activity.AccountsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bravivio.drivingtest.AppTest;
import com.bravivio.drivingtest.R;
import com.bravivio.drivingtest.notification.AlarmReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Calendar;

/** The splash screen: sync, its statuses, version check, prefetch, channel, reminder, next screen. */
public class StartupTest extends AppTest {

    /**
     * Shadow of the app's AlarmManager, so tests read scheduled alarms instead of waiting for them
     * to fire.
     */
    static ShadowAlarmManager alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class));
    }

    /**
     * Robolectric removes the intent it returns from its queue, so each call yields the next
     * started activity, or null when none is left.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the app and returns the screen it opens. */
    static String next() throws Exception {
        // The class name comes from the component of the intent that waitForStart returns for this
        // start.
        return waitForStart(start(SpActivity.class)).getComponent().getClassName();
    }

    /** Starts the app, which must stop at a dialog the user cannot dismiss. */
    private static AlertDialog stops() throws Exception {
        // Dismisses a dialog left from an earlier start in the same test before starting again.
        Dialog last = ShadowDialog.getLatestDialog();
        if (last != null) {
            last.dismiss();
        }
        start(SpActivity.class);
        AlertDialog shown = dialog();
        // A non-cancelable dialog and no started activity together mean startup halted at the
        // dialog.
        assertFalse(shadowOf(shown).isCancelable());
        assertNull(started());
        return shown;
    }

    @Test
    public void firstStartThenSignedIn() throws Exception {
        // With no one signed in, the first start leads to LActivity after the configuration and
        // exam list are stored.
        assertEquals(LActivity.class.getName(), next());
        assertTrue(prefs().getAppConfiguration().contains("premium_upgrade"));
        assertTrue(prefs().getAllExams().contains("CA-P1"));
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(str(R.string.default_notification_channel_id)));
        assertEquals(str(R.string.notification_group_name), notifications.getNotificationChannelGroups().get(0).getId());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app(), AlarmReceiver.class)));

        // the daily reminder: tomorrow at 21:00, then every day; scheduled on the first start only
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The trigger time is read in the default time zone, the same one the hour check uses.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        signIn();
        assertEquals(HActivity.class.getName(), next());
        // getNextScheduledAlarm above removed the first alarm, so null here means this later start
        // scheduled none.
        assertNull(alarms().peekNextScheduledAlarm());
        // Each stored choice moves startup one screen further: a state gives ECActivity, a state
        // plus vehicle type gives EHActivity.
        prefs().setClickedState("Texas");
        assertEquals(ECActivity.class.getName(), next());
        prefs().setClickedVehicleType("C");
        assertEquals(EHActivity.class.getName(), next());
    }

    @Test
    public void syncStatusesAndVersionCheck() throws Exception {
        // Kept so the finally block restores the address for the tests that follow.
        String base = System.getProperty("server.url");
        try {
            server.setMaintenance(true);
            AlertDialog shown = stops();
            assertEquals("Please try again later.", message(shown));
            // In maintenance the dialog hides its positive button; only the negative one, which
            // opens the support page, is left.
            assertEquals(View.GONE, shown.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
            press(shown, DialogInterface.BUTTON_NEGATIVE);
            assertEquals("https://vendor.example/app/support", started().getDataString());
            server.setMaintenance(false);

            // Port 1 on loopback refuses the connection, giving the same message as the reply that
            // is not JSON below.
            System.setProperty("server.url", "http://127.0.0.1:1");
            assertEquals("Please try again later. If error persist, please contact support.", message(stops()));
            // a failed sync (a reply that is no JSON) is no reason to reinstall
            System.setProperty("server.url", base + "/gone");
            assertEquals("Please try again later. If error persist, please contact support.", message(stops()));

            // a configuration with a status the app does not know
            HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            other.createContext("/", ex -> {
                byte[] reply = "{\"status\":\"NOT_FROM_STORE\"}".getBytes();
                ex.sendResponseHeaders(200, reply.length);
                ex.getResponseBody().write(reply);
                ex.close();
            });
            other.start();
            System.setProperty("server.url", "http://127.0.0.1:" + other.getAddress().getPort());
            shown = stops();
            // Stopped once the dialog is up, since the sync has already read its reply.
            other.stop(0);
            assertTrue(message(shown).startsWith("You must install application from Google Playstore."));
            press(shown, DialogInterface.BUTTON_POSITIVE);
            assertEquals("market://details?id=com.bravivio.drivingtest", started().getDataString());
            System.setProperty("server.url", base);

            // A higher version from the fake server brings up the update dialog instead of the
            // sync result.
            server.setVersion(2);
            shown = stops();
            assertEquals(str(R.string.new_version_message), message(shown));
            press(shown, DialogInterface.BUTTON_POSITIVE);
            assertEquals("market://details?id=com.bravivio.drivingtest", started().getDataString());
            // No exam list is stored when an update is required.
            assertEquals("", prefs().getAllExams());
        } finally {
            System.setProperty("server.url", base);
        }
    }

    @Test
    public void offlineStart() throws Exception {
        // A null active network is how Robolectric reports the device as offline.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start(SpActivity.class);
        waitUntil(() -> true);
        // Offline, startup shows a toast, opens no screen and stores no configuration.
        assertEquals(str(R.string.device_offline), ShadowToast.getTextOfLatestToast());
        assertNull(started());
        assertEquals("", prefs().getAppConfiguration());
    }
}
