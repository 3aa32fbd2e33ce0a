/*
 * Dialog button handler with no action: AlertDialog closes itself after a button click, so this
 * button only dismisses the dialog.
 */
package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    CancelListener(EActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
