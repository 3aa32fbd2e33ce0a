package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;

/**
 * Cancels a dialog without doing anything else.
 */
class NoOpOnClickListener implements DialogInterface.OnClickListener {
    NoOpOnClickListener(PActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
