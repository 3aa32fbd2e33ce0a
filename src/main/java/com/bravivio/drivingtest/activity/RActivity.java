/*
 * A settings screen for a daily reminder, plus links to rate the app, contact support and share
 * the app. Picking a time in a TimePickerDialog reveals the save button. Saving replaces any
 * earlier alarm with a repeating daily AlarmManager broadcast to AlarmReceiver and stores the
 * formatted time and reminder flag in AppPreferences. onCreate reads those preferences back to set
 * the switch and reminder text, and shows the app version.
 */
package com.bravivio.drivingtest.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;
import com.bravivio.drivingtest.notification.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.prefs.AppPreferences;

public class RActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout reminderLayout;
    TextView reminderInfo;
    Button saveReminderButton;
    private Button timePickerButton;
    private Switch reminderSwitch;
    /**
     * Set only in onTimeSet. The save button starts hidden and is shown only there, so
     * selectedTime is always set before save can be clicked.
     */
    private Calendar selectedTime;
    Activity activity;

    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // The picked time is placed on today's date, or on tomorrow's when it is already past,
            // so the first alarm falls at its next occurrence.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (calendar.before(Calendar.getInstance())) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            saveReminderButton.setVisibility(View.VISIBLE);
            // 'hh:mm a' is a 12-hour clock with an AM/PM marker, so 14:05 shows as '02:05 PM'. The
            // same pattern formats the time saved in onClick.
            SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
            timePickerButton.setText(format.format(calendar.getTime()));
            selectedTime = calendar;
        }
    };

    /**
     * Builds a PendingIntent with the same target class and request code as the saved alarm, so
     * AlarmManager matches it and removes that alarm.
     */
    final void cancelAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intentCancel = new Intent(getApplicationContext(), AlarmReceiver.class);
        // Same request code as the alarm scheduled in onClick
        PendingIntent recurringCancel = PendingIntent.getBroadcast(getApplicationContext(), 111111, intentCancel, 0);
        alarmMgr.cancel(recurringCancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_reminder:
                // Cancelling first leaves at most one reminder alarm: the one set below.
                cancelAlarm();

                Intent intent = new Intent(getBaseContext(), AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 111111, intent, 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // RTC_WAKEUP fires at wall-clock time even while the device sleeps, then repeats
                // every INTERVAL_DAY, so it goes off daily at the picked time. A time already past
                // today was moved to tomorrow in onTimeSet.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, selectedTime.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pendingIntent);

                // Sends the AlarmReceiver intent right away, in addition to the scheduled
                // broadcast.
                sendBroadcast(intent);
                SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
                String notificationMessage = getString(R.string.reminder_set);

                new AlertDialog.Builder(this)
                        .setTitle("Success")
                        .setMessage(notificationMessage)
                        .setPositiveButton("Okay", new DialogOkListener(this))
                        .setCancelable(false)
                        .show();

                // This string is what onCreate later shows through reminder_msg. The flag together
                // with a non-empty time is what turns the switch on there.
                String time = format.format(selectedTime.getTime());
                AppPreferences.getInstance(activity).setSetTime(time);
                AppPreferences.getInstance(activity).setReminderFlag(true);
                break;
            case R.id.time_picker_but:
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);

                TimePickerDialog mTimePicker;
                // Opens at the current hour and minute, in 12-hour mode because of the false
                // argument.
                mTimePicker = new TimePickerDialog(this, onTimeSetListener, hour, minute, false);
                mTimePicker.show();
                break;
            case R.id.write_review:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(goToMarket);
                break;
            case R.id.support:
                Uri contactUri = Uri.parse("https://examprep.example/driving-app/support");
                startActivity(new Intent(Intent.ACTION_VIEW, contactUri));
                break;
            case R.id.share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The share text is the share_message string, a CRLF line break, then the Play
                // Store web link for this package.
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.share_message) + "\r\n" +
                                "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ractivity);
        activity = this;
        application = (GlobalApplication) getApplication();

        TextView appVersion = findViewById(R.id.drawer_appversion_text);
        reminderLayout = findViewById(R.id.reminder_layout);
        reminderInfo = findViewById(R.id.reminder_info);

        timePickerButton = findViewById(R.id.time_picker_but);
        saveReminderButton = findViewById(R.id.save_reminder);
        timePickerButton.setOnClickListener(this);
        saveReminderButton.setOnClickListener(this);
        saveReminderButton.setVisibility(View.GONE);

        findViewById(R.id.support).setOnClickListener(this);
        findViewById(R.id.write_review).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        reminderSwitch = findViewById(R.id.reminder_switch);
        reminderSwitch.setOnCheckedChangeListener(new ReminderSwitchListener(this));

        try {
            // A failure to read the package info is only recorded to Crashlytics, leaving the
            // version text as the layout set it.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion.setText("Version " + pinfo.versionName);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        setupToolbar();
        getSupportActionBar().setTitle(getString(R.string.notification));

        // The switch shows on only when the flag is set and a time is stored. reminder_msg is then
        // formatted with that time, e.g. '07:30 AM'.
        if (AppPreferences.getInstance(activity).isReminderEnabled()
                && !TextUtils.isEmpty(AppPreferences.getInstance(activity).getSetTime())) {
            reminderSwitch.setChecked(true);
            reminderInfo.setVisibility(View.VISIBLE);
            reminderInfo.setText(String
                    .format(getString(R.string.reminder_msg), AppPreferences.getInstance(activity).getSetTime()));
            reminderLayout.setVisibility(View.GONE);
        } else {
            reminderSwitch.setChecked(false);
            reminderLayout.setVisibility(View.GONE);
            reminderInfo.setVisibility(View.GONE);
        }
    }
}
