package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;

/**
 * Confirms logout: signs out of Google, then logs out of the server.
 */
class LogoutOnClickListener implements DialogInterface.OnClickListener {
    final PActivity activity;

    LogoutOnClickListener(PActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        PActivity.signOutUser(activity);
        activity.performLogout();
    }
}
