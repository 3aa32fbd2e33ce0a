package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;

/**
 * Closes the forgot-password screen, back to the login screen.
 */
class LoginClickListener implements DialogInterface.OnClickListener {
    final FActivity activity;

    LoginClickListener(FActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
