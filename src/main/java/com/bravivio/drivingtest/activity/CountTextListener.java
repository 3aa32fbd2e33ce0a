/*
 * Receives the loaded exam-progress list and shows how many entries it holds in EStActivity's
 * studied-questions text, through the studied_questions_txt_plus format string.
 */
package com.bravivio.drivingtest.activity;

import android.widget.TextView;

import com.bravivio.drivingtest.R;

import model.ExamProgress;
import repository.ExamProgressRepository;

import java.util.List;

class CountTextListener implements ExamProgressRepository.ProgressListListener {
    final EStActivity activity;

    CountTextListener(EStActivity activity) {
        this.activity = activity;
    }

    /**
     * size() fills the format's integer placeholder, so an empty list shows a count of 0.
     */
    public void onProgressListLoaded(List<ExamProgress> studies) {
        ((TextView) activity.findViewById(R.id.txt_studied_questions)).setText(String.format(activity.getString(R.string.studied_questions_txt_plus), studies.size()));
    }
}
