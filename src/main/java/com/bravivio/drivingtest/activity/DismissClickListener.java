/*
 * Closes the given dialog when the view it is attached to is clicked; ImageTouchListener puts it
 * on the image dialog's cancel view.
 */
package com.bravivio.drivingtest.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DismissClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    /**
     * The activity argument is not stored; only the dialog is kept.
     */
    DismissClickListener(EActivity activity, AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
