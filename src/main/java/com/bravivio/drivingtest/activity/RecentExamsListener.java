package com.bravivio.drivingtest.activity;

import android.widget.TextView;

import com.bravivio.drivingtest.R;

import java.util.List;

import model.ExamProgress;
import repository.ExamProgressRepository;

/**
 * Shows how many exams are saved.
 */
class RecentExamsListener implements ExamProgressRepository.ProgressListListener {
    final EStActivity activity;

    RecentExamsListener(EStActivity activity) {
        this.activity = activity;
    }

    public void onProgressListLoaded(List<ExamProgress> progressList) {
        TextView recentExamText = activity.findViewById(R.id.recentExamText);
        recentExamText.setText(String.format(activity.getString(R.string.recent_exam_str), progressList.size()));
    }
}
