/*
 * Handles the OK button of a dialog on RActivity. It shows reminderInfo with the saved reminder
 * time formatted into time_set_info_message, then hides the reminder layout and save button.
 */
package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;
import android.view.View;

import com.bravivio.drivingtest.R;
import app.prefs.AppPreferences;

class DialogOkListener implements DialogInterface.OnClickListener {

    final RActivity activity;

    DialogOkListener(RActivity rActivity) {
        this.activity = rActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.reminderInfo.setVisibility(View.VISIBLE);
        // The time is read from AppPreferences when OK is tapped, so it reflects what was stored
        // before then.
        String text =
                String.format(activity.getString(R.string.time_set_info_message),
                    AppPreferences.getInstance(activity.activity).getSetTime());
        activity.reminderInfo.setText(text);
        activity.reminderLayout.setVisibility(View.GONE);
        activity.saveReminderButton.setVisibility(View.GONE);
    }
}
