package ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.TimeUnit;

/**
 * Asks for a store rating once the app has been launched often enough and installed long enough;
 * "Later" or cancelling asks again after the remind conditions, the other two buttons stop it for
 * good.
 */
public class RatingDialog {

    private static final String PREFS_NAME = "ratingDialog";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_SINCE = "since";
    private static final String KEY_REMIND = "remind";
    private static final String KEY_STOPPED = "stopped";

    private final Context context;
    private final SharedPreferences prefs;

    private int launchTimes;
    private int installDays;
    private int remindLaunches;
    private int remindDays;
    private boolean cancelable = true;
    private String enjoyingText;
    private String notEnjoyingText;
    private int iconResId;
    private String rateButtonText;
    private String neverButtonText;

    public RatingDialog(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first prompt needs launchTimes launches and installDays days since the first launch; after
     * "Later" or a cancel, the next one needs remindLaunches more launches and remindDays more days.
     */
    public void setConditions(int launchTimes, int installDays, int remindLaunches, int remindDays) {
        this.launchTimes = launchTimes;
        this.installDays = installDays;
        this.remindLaunches = remindLaunches;
        this.remindDays = remindDays;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setEnjoyingText(String enjoyingText) {
        this.enjoyingText = enjoyingText;
    }

    public void setNotEnjoyingText(String notEnjoyingText) {
        this.notEnjoyingText = notEnjoyingText;
    }

    public void setIcon(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setRateButtonText(String rateButtonText) {
        this.rateButtonText = rateButtonText;
    }

    public void setNeverButtonText(String neverButtonText) {
        this.neverButtonText = neverButtonText;
    }

    /**
     * Counts this call as a launch, then shows the dialog if the prompt is not stopped and its
     * conditions are met.
     */
    public void show() {
        long now = System.currentTimeMillis();
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        long since = prefs.getLong(KEY_SINCE, 0);
        if (since == 0) {
            since = now;
        }
        prefs.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_SINCE, since).apply();

        if (prefs.getBoolean(KEY_STOPPED, false)) {
            return;
        }
        boolean remind = prefs.getBoolean(KEY_REMIND, false);
        if (!isDue(launches, since, remind ? remindLaunches : launchTimes,
                remind ? remindDays : installDays, now)) {
            return;
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    stop();
                    openStore();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    stop();
                } else {
                    remindLater();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(enjoyingText)
                .setMessage(notEnjoyingText)
                .setPositiveButton(rateButtonText, listener)
                .setNegativeButton(neverButtonText, listener)
                .setNeutralButton("Later", listener)
                .setCancelable(cancelable)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        remindLater();
                    }
                });
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }
        builder.show();
    }

    /**
     * True when at least needLaunches launches and needDays whole days have passed since the count
     * started at sinceMillis.
     */
    static boolean isDue(int launches, long sinceMillis, int needLaunches, int needDays, long nowMillis) {
        return launches >= needLaunches && nowMillis - sinceMillis >= TimeUnit.DAYS.toMillis(needDays);
    }

    private void stop() {
        prefs.edit().putBoolean(KEY_STOPPED, true).apply();
    }

    // Restarts the count, so the remind conditions are measured from now.
    private void remindLater() {
        prefs.edit()
                .putInt(KEY_LAUNCHES, 0)
                .putLong(KEY_SINCE, System.currentTimeMillis())
                .putBoolean(KEY_REMIND, true)
                .apply();
    }

    // Opens the store app's listing, or the web listing when no store app handles it.
    private void openStore() {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
