/*
 * Reacts to the reminder switch on RActivity. Switching on shows the time-picking layout and keeps
 * the save button hidden. Switching off cancels the alarm and clears the reminder flag and the
 * saved time, then hides the layout, save button and reminder info.
 */
package com.bravivio.drivingtest.activity;

import android.view.View;
import android.widget.CompoundButton;

import app.prefs.AppPreferences;

class ReminderSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final RActivity activity;

    ReminderSwitchListener(RActivity rActivity) {
        this.activity = rActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(isChecked) {
            activity.reminderLayout.setVisibility(View.VISIBLE);
            activity.saveReminderButton.setVisibility(View.GONE);
        } else {
            activity.cancelAlarm();
            AppPreferences.getInstance(activity.activity).setReminderFlag(false);
            // The saved time is set to an empty string rather than left in place, so nothing from
            // the old reminder stays stored.
            AppPreferences.getInstance(activity.activity).setSetTime("");
            activity.reminderLayout.setVisibility(View.GONE);
            activity.saveReminderButton.setVisibility(View.GONE);
            activity.reminderInfo.setVisibility(View.GONE);
        }
    }
}
