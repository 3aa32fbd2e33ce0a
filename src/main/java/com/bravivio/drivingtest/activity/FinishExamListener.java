/*
 * Dialog button handler whose click ends the exam by delegating to EActivity.finishExam, with no
 * checks of its own.
 */
package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;

class FinishExamListener implements DialogInterface.OnClickListener {
    final EActivity activity;

    FinishExamListener(EActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finishExam();
    }
}
