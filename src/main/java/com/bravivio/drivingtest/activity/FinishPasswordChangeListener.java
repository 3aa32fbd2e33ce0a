/*
 * Closes the password-change activity when the success dialog's button is pressed, whichever
 * button it was.
 */
package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;

class FinishPasswordChangeListener implements DialogInterface.OnClickListener {
    final CActivity activity;

    FinishPasswordChangeListener(CActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
