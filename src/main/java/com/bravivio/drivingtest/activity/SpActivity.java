/*
 * Runs the splash screen that decides whether startup may continue. After the layout is set,
 * onPostCreate initialises ads and installs a security provider on API levels below 21. It then
 * starts VersionCheckTask when the device is online and schedules a daily reminder once.
 * VersionCheckTask resets some stored values, syncs questions off the main thread and maps the
 * returned status to a blocking dialog or to continuing. On continuing it reconciles stored
 * version numbers, creates notification channels, then either starts DataPrefetchTask (when no
 * exams are cached) or opens the next screen directly. The two tasks pass nothing to each other;
 * the exams cached in AppPreferences decide whether the second runs.
 */
package com.bravivio.drivingtest.activity;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;
import com.bravivio.drivingtest.notification.AlarmReceiver;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import model.Question;
import app.prefs.AppPreferences;
import repository.QuestionRepository;
import util.GsonProvider;
import response.AppVersionResponse;

public class SpActivity extends BaseActivity {

    /**
     * Holds the version check started in onPostCreate so onDestroy can cancel it; it stays null
     * when the device was offline.
     */
    private SpActivity.VersionCheckTask loadTask;

    /**
     * The dialog cannot be dismissed by back or an outside touch; Contact Us is always offered and
     * Update is added only when update is true, so with update false Contact Us is the only
     * button.
     */
    static void showMessageDialog(SpActivity spActivity, String title, String message, boolean update) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(spActivity);
        alertDialog.setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setNegativeButton("Contact Us", new SupportClickListener(spActivity));
        if (update) {
            alertDialog.setPositiveButton("Update", new InstallFromStoreClickListener(spActivity));
        }
        alertDialog.show();
    }

    /**
     * Compares this install's version code with the version in the stored app configuration JSON;
     * for example a stored 43 against an installed 42 returns true, while equal values return
     * false.
     */
    static boolean isUpdateRequired(SpActivity spActivity) {
        String result = AppPreferences.getInstance(spActivity).getAppConfiguration();
        AppVersionResponse appVersionResponse = GsonProvider.getGson().fromJson(result, AppVersionResponse.class);
        return spActivity.getVersionCode() < appVersionResponse.getVersion();
    }

    /**
     * Falls back to 1 when the package lookup fails, after recording the exception.
     */
    private Integer getVersionCode() {
        PackageManager manager = this.getPackageManager();
        Integer version = 1;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
    }

    @Override
    protected void onDestroy() {

        // Cancelling with interruption stops a running version check; a cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so no dialog or navigation follows.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The completion listener is empty, so startup does not wait for ad initialisation.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // The listed devices are marked as test devices for ad requests made after this
        // configuration is set.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("69E069BE435E58F4C71E8B34F4A12C5F",
                                "84FB01AF2E739DDC5C0CCBD086D6BEA7",
                                "A63D434C5672EB71803666540779C35E"))
                        .build();
        MobileAds.setRequestConfiguration(configuration);

        // Only below API 21 is a newer security provider requested, asynchronously; any exception
        // is recorded and startup continues.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                ProviderInstaller.installIfNeededAsync(SpActivity.this, new TlsProviderInstallListener(this));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        // Without a network the version check is skipped and only a toast is shown, so nothing on
        // this screen moves the user on.
        if (GlobalApplication.isNetworkConnected(getBaseContext())) {
            loadTask = new SpActivity.VersionCheckTask(this);
            loadTask.execute();
        } else {
            showToast(this, getString(R.string.device_offline), Toast.LENGTH_LONG);
        }

        // Runs only while the stored flag is false; the flag is set to true at the end, so later
        // launches skip scheduling.
        if (!AppPreferences.getInstance(this).isReminderStatus()) {
            // Set notification reminder - execute only for the first time
            Intent intent = new Intent(getBaseContext(), AlarmReceiver.class);
            // Request code 111111 with flags 0 is the alarm RActivity saves and cancels, so its
            // switch replaces or cancels this one instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(SpActivity.this, 111111, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            // The first alarm is always tomorrow at 21:00:00.000 local time, even when today's
            // 21:00 has not passed; launching at 10:00 on a Monday first fires at 21:00 on
            // Tuesday, then every 24 hours.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 21);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY repeats the
            // broadcast daily.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            AppPreferences.getInstance(this).setReminderStatus(true);
        }
    }

    /**
     * As an inner class it reaches the outer activity through SpActivity.this for dialogs,
     * preferences and navigation; the weak reference serves doInBackground, the destroyed check
     * and the notification manager.
     */
    private class VersionCheckTask extends AsyncTask {

        private WeakReference<SpActivity> activityRef; // declare a weak reference to SpActivity

        VersionCheckTask(SpActivity activity) {
            this.activityRef = new WeakReference<SpActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String status;
            try {
                // reset the clicked test id, last loaded question index, ads counter
                SpActivity activity = activityRef.get();
                // Reset on every version check before syncing, so each launch begins with no
                // clicked test id, question index 0 and an ads counter of 0.
                AppPreferences.getInstance(activity).setClickedTestId("");
                AppPreferences.getInstance(activity).setLastLoadedQuestion(0);
                AppPreferences.getInstance(activity).setAdsCounter(0);

                QuestionRepository questionRepository = QuestionRepository.getInstance();
                // A null or empty status counts as success and becomes SUCCESS; any exception,
                // including one from a collected activity, becomes ERROR.
                status = questionRepository.syncQuestions(activity);

                if (TextUtils.isEmpty(status)) {
                    status = "SUCCESS";
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                status = "ERROR";
            }
            return status;
        }

        @Override
        protected void onPostExecute(Object object) {
            String result = (String) object;
            super.onPostExecute(result);

            // Check whether the user has not destroyed the activity by navigating to other activity
            SpActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            // Order matters: known server states are checked first, a failed sync ("ERROR") is
            // one of them, and any other status that is not "SUCCESS" shows the install-from-store
            // dialog with the Update button.
            if (TextUtils.equals(result, "SERVER_UNDER_MAINTENANCE")) {
                showMessageDialog(SpActivity.this, "Server Under Maintenance", "Please try again later.", false);
            } else if (TextUtils.equals(result, "UNKNOWN_HOST") ||
                    TextUtils.equals(result, "SERVER_NOT_AVAILABLE") || TextUtils.equals(result, "ERROR")) {
                showMessageDialog(SpActivity.this, "Something went wrong.", "Please try again later. If error persist, please contact support.", false);
            } else if (!TextUtils.equals(result, "SUCCESS")) {
                showMessageDialog(SpActivity.this, "Invalid Version", "You must install application from Google Playstore.\n\n1. Uninstall current version\n\n2. Install it from Google Playstore.", true);
            } else if (isUpdateRequired(SpActivity.this)) {
                // An update is required: the database version is reset to 0 and a non-cancelable
                // dialog with only an Update button is shown, so startup goes no further.
                AppPreferences.getInstance(SpActivity.this).setDatabaseVersion(0);
                new AlertDialog.Builder(SpActivity.this)
                        .setTitle("New version")
                        .setCancelable(false)
                        .setMessage(R.string.new_version_message)
                        .setPositiveButton("Update", new NewVersionClickListener(SpActivity.this))
                        .show();
            } else {
                // Compared with equals against the boxed version code; a stored 41 against an
                // installed 42 runs the block and stores 42, so the next launch skips it.
                if (!AppPreferences.getInstance(SpActivity.this)
                        .getDbVersion().equals(getVersionCode())) {
                    // app version changed: clear the cached exams and reset the database version
                    AppPreferences.getInstance(SpActivity.this).setAllExams("");
                    AppPreferences.getInstance(SpActivity.this).setDatabaseVersion(0);
                    AppPreferences.getInstance(SpActivity.this).setDbVersion(getVersionCode());
                }

                // A failure to enable notifications is only recorded and does not stop channel
                // creation or navigation.
                try {
                    enableNotifications(true);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                //Create notification channels
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Create the NotificationChannel
                    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE);
                    CharSequence name = activity.getString(R.string.notification_group_name);
                    String description = activity.getString(R.string.notification_group_description);
                    // The group id is the group name string, and the description string is passed
                    // as the group's displayed name.
                    NotificationChannelGroup group = new NotificationChannelGroup(name.toString(), description);
                    notificationManager.createNotificationChannelGroup(group);

                    name = activity.getString(R.string.notification_channel_name);
                    String id = activity.getString(R.string.default_notification_channel_id);
                    NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.enableVibration(true);
                    // In this vibration pattern the first value is the delay before vibrating, and
                    // the rest alternate between on and off durations in milliseconds.
                    channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    // Register the channel with the system. You can't change the importance
                    // or other notification behaviors after this.

                    notificationManager.createNotificationChannel(channel);
                }

                // An empty exams cache, including right after the version-change reset above,
                // routes through DataPrefetchTask, which opens the next screen when it finishes;
                // otherwise the next screen opens at once.
                if (TextUtils.isEmpty(AppPreferences.getInstance(SpActivity.this).getAllExams())) {
                    SpActivity.DataPrefetchTask spxTask = new SpActivity.DataPrefetchTask(SpActivity.this);
                    spxTask.execute();
                } else {
                    Intent it;
                    // An empty getPsd value leads to LActivity; otherwise the launcher class
                    // chosen by GlobalApplication opens. DataPrefetchTask.onPostExecute applies
                    // the same rule.
                    if (TextUtils.isEmpty(AppPreferences.getInstance(SpActivity.this.getBaseContext()).getPsd())) {
                        it = new Intent(SpActivity.this.getBaseContext(), LActivity.class);
                        startActivity(it);
                    } else {
                        it = new Intent(SpActivity.this.getBaseContext(), GlobalApplication.getLauncherActivityClass(SpActivity.this));
                        startActivity(it);
                    }
                }
            }
        }
    }

    /**
     * Static and holding only a weak reference, so it has no hard hold on the activity while
     * fetching.
     */
    private static class DataPrefetchTask extends AsyncTask {

        private WeakReference<SpActivity> activityRef; // declare a weak reference to SpActivity

        DataPrefetchTask(SpActivity activity) {
            this.activityRef = new WeakReference<SpActivity>(activity);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                SpActivity activity = activityRef.get();
                int attempts = 0;
                // If the activity was collected, reading its application field throws and the
                // exception is only recorded.
                List<Question> allQuestions = QuestionRepository.getInstance().fetchQuestions(activity.application);
                // Up to four retries, since attempts runs 0 through 3 before the check fails at 4,
                // so five fetches in total when each returns an empty list; a non-empty list ends
                // the loop early.
                while (allQuestions.size() == 0 && attempts <= 3) {
                    // retry while no questions were fetched
                    allQuestions = QuestionRepository.getInstance().fetchQuestions(activity.application);
                    attempts += 1;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            // The result is SUCCESS whatever happened above, so onPostExecute always moves on,
            // even when no questions were fetched or an exception was caught.
            return "SUCCESS";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object object) {
            String result = (String) object;
            super.onPostExecute(result);

            // Check whether the user has not destroyed the activity by navigating to other activity
            SpActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            // once the pre-fetch is completed, open the next screen
            if (TextUtils.isEmpty(AppPreferences.getInstance(activity).getPsd())) {
                activity.startActivity(new Intent(activity, LActivity.class));
            } else {
                activity.startActivity(new Intent(activity, GlobalApplication.getLauncherActivityClass(activity)));
            }
        }
    }
}
