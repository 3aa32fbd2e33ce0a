/*
 * Dialog button handler that switches EActivity to ExamMode.SKIPPED_EXAM_MODE and restarts
 * question display from a stored position of 0.
 */
package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;

import enums.ExamMode;
import app.prefs.AppPreferences;

class AttemptSkippedListener implements DialogInterface.OnClickListener {
    final EActivity activity;

    AttemptSkippedListener(EActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // The mode is set first because nextQuestionId below is passed getExamMode(), so it picks
        // a question within the new mode.
        activity.setExamMode(ExamMode.SKIPPED_EXAM_MODE);
        AppPreferences.getInstance(activity).setLastLoadedQuestion(0);
        activity.showQuestion(activity.nextQuestionId(activity.getExamMode()));
    }
}
