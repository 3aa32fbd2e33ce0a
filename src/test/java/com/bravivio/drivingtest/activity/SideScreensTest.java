/*
 * Exercises the screens off the main exam path: the daily reminder in RActivity and the
 * notification its alarm leads to, the links screen AMActivity, the driver's manual in
 * PdfActivity, the navigation drawer and toolbar menu, and a start of every activity the manifest
 * lists. Each test seeds prefs(), starts screens, taps views, and reads what followed from the
 * started Intent, from Robolectric's alarm and notification shadows, or from the stored settings.
 * next() runs an app start, which is where the reminder is scheduled.
 */
package com.bravivio.drivingtest.activity;

import static com.bravivio.drivingtest.activity.AccountsTest.*;
import static com.bravivio.drivingtest.activity.HomeScreensTest.offline;
import static com.bravivio.drivingtest.activity.HomeScreensTest.opened;
import static com.bravivio.drivingtest.activity.StartupTest.alarms;
import static com.bravivio.drivingtest.activity.StartupTest.next;
import static com.bravivio.drivingtest.activity.StartupTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bravivio.drivingtest.AppTest;
import com.bravivio.drivingtest.R;
import com.bravivio.drivingtest.notification.AlarmReceiver;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import repository.QuestionRepository;

/** Settings and reminder, the reminder's notification, About, the driver's manual, drawer and menu. */
public class SideScreensTest extends AppTest {

    /**
     * Store link that Write a review opens.
     */
    private static final String STORE = "market://details?id=com.bravivio.drivingtest";

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void reminderOnAndOff() throws Exception {
        next(); // the first start sets the daily reminder at 21:00
        RActivity settings = start(RActivity.class);
        assertEquals("Version 1.0", text(settings, R.id.drawer_appversion_text));
        Switch reminder = settings.findViewById(R.id.reminder_switch);
        assertTrue(reminder.isChecked());
        // The info line shows the 21:00 reminder in 12-hour form.
        assertEquals(String.format(str(R.string.reminder_msg), "09:00 PM"), text(settings, R.id.reminder_info));
        reminder.setChecked(false);
        // Turning the switch off cancels the alarm and clears the stored time.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("", prefs().getSetTime());
        assertEquals(View.GONE, shown(settings, R.id.reminder_info));
        next(); // and a later start leaves it off
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        settings = start(RActivity.class);
        reminder = settings.findViewById(R.id.reminder_switch);
        assertFalse(reminder.isChecked());
        reminder.setChecked(true);
        assertEquals(View.VISIBLE, shown(settings, R.id.reminder_layout));
        // Switching it back on shows the time row, with the save button still hidden.
        assertEquals(View.GONE, shown(settings, R.id.save_reminder));
        click(settings, R.id.time_picker_but);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        // Confirming the picker writes 07:30 AM on its own button.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:30 AM", text(settings, R.id.time_picker_but));
        click(settings, R.id.save_reminder);
        // Saving schedules exactly one alarm, repeating each day at 7:30 by the local clock, and
        // stores the time in the form shown.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
        assertEquals(1, alarms().getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals("07:30 AM", prefs().getSetTime());
        // Confirming the dialog that saving shows leaves the info line on the set time and hides
        // the time row.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(String.format(str(R.string.time_set_info_message), "07:30 AM"), text(settings, R.id.reminder_info));
        assertEquals(View.GONE, shown(settings, R.id.reminder_layout));
        // A new settings screen reads the stored time and starts with the switch on.
        assertTrue(start(RActivity.class).<Switch>findViewById(R.id.reminder_switch).isChecked());

        click(settings, R.id.write_review);
        assertEquals(STORE, started().getDataString());
        click(settings, R.id.support);
        assertEquals("https://examprep.example/driving-app/support", started().getDataString());
        click(settings, R.id.share);
        // Share starts a chooser that wraps the ACTION_SEND Intent in EXTRA_INTENT, so the text is
        // read from that inner Intent.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.bravivio.drivingtest"));
    }

    @Test
    public void dailyReminderNotification() throws Exception {
        next();
        // the system hands the alarm's Intent to the receiver it names
        Intent fired = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The receiver is called directly with the Intent the alarm would deliver, and it must
        // post a notification on the default channel that opens SpActivity when tapped.
        new AlarmReceiver().onReceive(app(), fired);
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(str(R.string.default_notification_channel_id), posted.getChannelId());
        assertEquals(str(R.string.daily_reminder), shadowOf(posted).getContentText());
        assertEquals(SpActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Android creates the manifest's providers (Picasso's among them); Robolectric leaves that to the test. */
    private static void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void aboutLinks() throws Exception {
        picasso();
        AMActivity about;
        synchronized (server) { // holds the links' answer back
            about = start(AMActivity.class);
        }
        ExpandableListView list = about.findViewById(R.id.mtq_listview);
        // the loaded groups reach the adapter's list on the UI thread, not from the load's thread
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            // Sleeps while the main looper is idle, so the loop ends once the load has queued its
            // result there.
            Thread.sleep(10);
        }
        // Until that queued work runs, the adapter has no groups.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        // Both groups end up expanded, and group 0 holds three links.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2 && list.isGroupExpanded(1));
        assertTrue(list.isGroupExpanded(0));
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        // Child 1 of the list is the first link row, because row 0 is group 0's header.
        View first = list.getChildAt(1);
        assertEquals("California DMV", ((TextView) first.findViewById(R.id.text_link_title)).getText().toString());
        ImageView icon = first.findViewById(R.id.image_icon);
        // The icon arrives later through Picasso, which is why picasso() ran first.
        waitUntil(() -> icon.getDrawable() != null);
        first.performClick();
        Intent link = started();
        // Tapping a row opens its link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.dmv.ca.gov", link.getDataString());
    }

    @Test
    public void driversManual() throws Exception {
        prefs().setClickedState("New York");
        prefs().setClickedVehicleType("M");
        // The state, the vehicle type and the fetched questions make the tests list include the
        // Driver's Manual row.
        QuestionRepository.getInstance().fetchQuestions(app());
        RecyclerView tests = start(EHActivity.class).findViewById(R.id.testsList);
        View[] row = new View[1];
        // The list is searched again on each try until a row titled Driver's Manual is there.
        waitUntil(() -> {
            for (int i = 0; i < tests.getChildCount(); i++) {
                View v = tests.getChildAt(i);
                if ("Driver's Manual".equals(((TextView) v.findViewById(R.id.text_topic)).getText().toString())) {
                    row[0] = v;
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        // The Intent the tap started is handed to PdfActivity, whose title and PDF path follow the
        // state and type: New York with M gives the Motorcycle path.
        PdfActivity manual = start(PdfActivity.class, started());
        assertEquals("New York Driver's Manual", manual.getSupportActionBar().getTitle());
        WebView web = manual.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/handbook/Motorcycle/new-york.pdf"));
        assertNotNull(shadowOf(web).getWebViewClient());
        assertTrue(web.getSettings().getBuiltInZoomControls());
        // Offline, the screen loads no page at all.
        offline();
        web = start(PdfActivity.class).findViewById(R.id.webview);
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    private static void drawer(BaseActivity screen, int item, String expected) {
        // Runs a drawer item as a tap would and checks which screen it opens, with null meaning
        // none.
        screen.navigationView.getMenu().performIdentifierAction(item, 0);
        assertEquals(expected, opened());
    }

    @Test
    public void drawerAndOptionsMenu() throws Exception {
        prefs().setAllExams("[]");
        HActivity home = start(HActivity.class);
        View header = home.navigationView.getHeaderView(0);
        // Signed out, the header invites the user to create an account and opens LActivity.
        assertEquals(str(R.string.create_an_account), ((TextView) header.findViewById(R.id.txt_name)).getText().toString());
        header.performClick();
        assertEquals(LActivity.class.getName(), opened());
        Menu menu = home.navigationView.getMenu();
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_change_password).isVisible());
        assertTrue(menu.findItem(R.id.nav_buy_now).isVisible());
        // Home opens nothing from the home screen; the change-password item still opens PActivity
        // when run, even though it is hidden.
        drawer(home, R.id.nav_home, null);
        drawer(home, R.id.nav_study, StActivity.class.getName());
        drawer(home, R.id.nav_results, RActivity.class.getName());
        drawer(home, R.id.nav_buy_now, IabActivity.class.getName());
        drawer(home, R.id.nav_login, LActivity.class.getName());
        drawer(home, R.id.nav_change_password, PActivity.class.getName());
        drawer(home, R.id.nav_about_us, AMActivity.class.getName());
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_rate_us, 0);
        assertEquals(STORE, started().getDataString());

        // Signed in and premium, the header shows the account's name and email and opens
        // PActivity, while the drawer swaps sign-in for change password and drops Buy now.
        String email = signIn();
        prefs().setPremiumUser(true);
        prefs().setClickedState("Texas");
        prefs().setClickedVehicleType("C");
        EHActivity tests = start(EHActivity.class);
        header = tests.navigationView.getHeaderView(0);
        assertEquals("Ann Lee", ((TextView) header.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(email, ((TextView) header.findViewById(R.id.txt_email_address)).getText().toString());
        header.performClick();
        assertEquals(PActivity.class.getName(), opened());
        menu = tests.navigationView.getMenu();
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        assertTrue(menu.findItem(R.id.nav_change_password).isVisible());
        assertFalse(menu.findItem(R.id.nav_buy_now).isVisible());

        waitUntil(() -> true);
        // The toolbar's options open the home, vehicle-type and RActivity screens.
        Menu options = tests.<Toolbar>findViewById(R.id.toolBar).getMenu();
        int[] items = {R.id.menu_home, R.id.menu_questions, R.id.nav_results};
        Class<?>[] screens = {HActivity.class, ECActivity.class, RActivity.class};
        for (int i = 0; i < 3; i++) {
            options.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), opened());
        }
    }

    @Test
    public void everyScreenOfTheManifestStarts() throws Exception {
        picasso();
        signIn();
        prefs().setClickedState("California");
        prefs().setClickedVehicleType("P");
        prefs().setClickedTestId("CA-P1");
        // Seeds a signed-in user, a chosen state, type and test, and an app start, so the screens
        // that read them have data.
        next();
        ActivityInfo[] screens = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // last first: the results screen, opened here without an exam, saves an empty one that
        // the statistics screen cannot chart
        for (int i = screens.length - 1; i >= 0; i--) {
            // Each activity goes through full setup; a first child in its content shows it set its
            // layout, and tearing it down before the next keeps the screens apart.
            ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity(Class.forName(screens[i].name).asSubclass(Activity.class)).setup();
            waitUntil(() -> true);
            assertNotNull(screens[i].name, screen.get().<ViewGroup>findViewById(android.R.id.content).getChildAt(0));
            screen.pause().stop().destroy();
        }
    }
}
