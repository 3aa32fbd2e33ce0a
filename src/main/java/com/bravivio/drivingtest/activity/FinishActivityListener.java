/*
 * Dialog button listener that finishes the given SUActivity, whichever dialog or button triggered
 * it.
 */
package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {

    final SUActivity activity;

    FinishActivityListener(SUActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.finish();
    }
}
