package com.bravivio.drivingtest.activity;

import android.content.Intent;
import android.view.View;

import app.prefs.AppPreferences;

/**
 * The home screen's last-state shortcut: chooses that state again and opens the vehicle types.
 */
class StartActivityOnClickListener implements View.OnClickListener {
    final HActivity activity;
    final String state;

    StartActivityOnClickListener(HActivity activity, String state) {
        this.activity = activity;
        this.state = state;
    }

    public void onClick(View view) {
        AppPreferences.getInstance(activity).setClickedState(state);
        activity.startActivity(new Intent(activity, ECActivity.class));
    }
}
