/*
 * Confirmation handler that ends the exam through EActivity.finishExam when the button it is
 * attached to is clicked.
 */
package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;

class FinishConfirmListener implements DialogInterface.OnClickListener {
    final EActivity activity;

    FinishConfirmListener(EActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finishExam();
    }
}
