/*
 * Dialog button handler that ends the exam by calling EActivity.finishExam on any click, whichever
 * button it is attached to.
 */
package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener {
    final EActivity activity;

    ExitListener(EActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finishExam();
    }
}
