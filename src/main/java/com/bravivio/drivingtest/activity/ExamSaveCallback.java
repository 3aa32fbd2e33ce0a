/*
 * Reacts when the exam store finishes loading questions for a loading task. It first closes the
 * task's progress dialog. If questions came back, it resets the stored question index and opens
 * EActivity. If none came back, the task's message picks the alert: the no-question-to-attempt
 * text gives a summary prompt to restart the study section, and any other message gives a
 * no-questions-found notice.
 */
package com.bravivio.drivingtest.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.bravivio.drivingtest.R;

import enums.ExamMode;
import model.Question;
import app.prefs.AppPreferences;
import repository.ExamStore;
import util.GsonProvider;

import java.util.Map;

class ExamSaveCallback implements ExamStore.ExamStoreListener {
    final EHActivity.LoadingTask holder;

    ExamSaveCallback(EHActivity.LoadingTask loadingTask) {
        holder = loadingTask;
    }

    public void onQuestionsLoaded(Map<Integer, Question> questions) {
        if (this.holder.progressDialog != null && this.holder.progressDialog.isShowing()) {
            this.holder.progressDialog.dismiss();
        }
        EHActivity activity = this.holder.activityRef.get();
        if (questions.size() > 0) {
            // Resetting the index to 0 makes the exam screen start from the first loaded question,
            // not where an earlier session stopped.
            AppPreferences.getInstance(activity).setLastLoadedQuestion(0);
            // The personal sets run as a non-read exam, timed by the last exam's duration; with
            // no duration stored yet the stored mode is kept, so no zero-length timer ends them.
            if (AppPreferences.getInstance(activity).getTimeSelectedForExam() > 0) {
                AppPreferences.getInstance(activity).setLoadingMode(GsonProvider.getGson().toJson(ExamMode.EXAM_MODE));
            }
            Intent intent = new Intent(activity, EActivity.class);
            activity.startActivity(intent);
        } else if (TextUtils.equals(activity.getString(R.string.no_question_to_attempt), this.holder.message)) {
            activity.showAlertDialog(activity.getString(R.string.summary), activity.getString(R.string.restart_study_section));
        } else {
            activity.showAlertDialog(activity.getString(R.string.no_question_found), activity.getString(R.string.practise_msg));
        }

    }
}
