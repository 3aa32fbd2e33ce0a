/*
 * Replaces the activity's test list with the loaded progress entries and redraws the adapter;
 * clearing first stops entries from doubling on a reload.
 */
package com.bravivio.drivingtest.activity;

import model.ExamProgress;
import repository.ExamProgressRepository;

import java.util.List;

class ExamLoadCallback implements ExamProgressRepository.ProgressListListener {
    final EHActivity activity;

    ExamLoadCallback(EHActivity activity) {
        this.activity = activity;
    }

    public void onProgressListLoaded(List<ExamProgress> tests) {
        activity.tests.clear();
        activity.tests.addAll(tests);
        activity.testAdapter.notifyDataSetChanged();
    }
}
