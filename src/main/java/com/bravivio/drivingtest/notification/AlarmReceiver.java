package com.bravivio.drivingtest.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bravivio.drivingtest.R;
import com.bravivio.drivingtest.activity.SpActivity;

/**
 * Posts the daily practice reminder when the alarm set by RActivity or SpActivity fires; tapping
 * it opens the splash screen.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent openIntent = new Intent(context, SpActivity.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel is the one SpActivity creates; the same id keeps every reminder on it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                context.getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.daily_reminder))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        // One id, so a new reminder replaces yesterday's instead of stacking.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
