/*
 * Shows the practice-test list and starts the favorites and challenge-bank exams. onResume loads
 * exam progress through ExamLoadCallback, either directly or, when no exams are stored in
 * preferences, after QuestionLoadTask has polled QuestionRepository for cached exams in the
 * background. startFavoritesExam and startChallengeBank store a test id and run LoadingTask, which
 * shows a progress dialog, loads questions off the main thread and hands them to
 * ExamStore.buildExam; the built exam comes back through ExamSaveCallback. onDestroy dismisses
 * that dialog and cancels both tasks.
 */
package com.bravivio.drivingtest.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.adapter.TestListAdapter;
import repository.QuestionRepository;
import model.ExamProgress;
import model.Question;
import app.prefs.AppPreferences;
import repository.ExamProgressRepository;
import repository.ExamStore;
import ui.RatingDialog;

public class EHActivity extends BaseActivity {

  public static final int NONE = 0;

  private EHActivity activity;
  TestListAdapter testAdapter;
  List<ExamProgress> tests = new ArrayList<>();
  private RecyclerView testsList;
  /**
   * Both task fields are kept only so onDestroy can stop the tasks and close the dialog.
   */
  private LoadingTask loadingTask;
  private QuestionLoadTask questionLoadTask;

  // Shows the rating dialog
  private void showRatingDialog() {
    RatingDialog ratingDialog = new RatingDialog(this);
    ratingDialog.setConditions(3, 0, 4, 1);
    // The dialog ignores Back and outside touches, so it closes only through its own buttons.
    ratingDialog.setCancelable(false);
    ratingDialog.setEnjoyingText(getString(R.string.enjoyingRating));
    ratingDialog.setNotEnjoyingText(getString(R.string.notEnjoyingRating));
    ratingDialog.setIcon(R.drawable.app_icon);
    ratingDialog.setRateButtonText("5 Stars");
    ratingDialog.setNeverButtonText("Never");
    ratingDialog.show();
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.test_activity);

    setupToolbar();

    activity = EHActivity.this;

    application = (GlobalApplication) getApplication();

    getSupportActionBar().setTitle(AppPreferences.getInstance(this).getClickedState() + " Practice Tests");

    loadBannerAdIfNeeded();
    testsList = findViewById(R.id.testsList);

    // A span count of 1 lays the tests out in a single column.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
    testsList.setLayoutManager(gridLayoutManager);

    testAdapter = new TestListAdapter(EHActivity.this, tests);
    testsList.setAdapter(testAdapter);
    setupNavigationDrawer();

    //rating dialog
    try{
      // A failure while building the rating dialog is recorded and does not stop the screen from
      // opening.
      activity.showRatingDialog();
    } catch (Exception ex){
      FirebaseCrashlytics.getInstance().recordException(ex);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    //Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  @Override
  protected void onDestroy() {

    if (loadingTask != null) {
      // The dialog is dismissed before the activity window goes away; a dialog still showing at
      // that point leaks its window.
      if (loadingTask.progressDialog != null && loadingTask.progressDialog.isShowing()) {
        loadingTask.progressDialog.dismiss();
      }

      // cancel(true) may interrupt the running background work, and a cancelled AsyncTask skips
      // onPostExecute.
      loadingTask.cancel(true);
    }

    if (questionLoadTask != null) {
      questionLoadTask.cancel(true);
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // TextUtils.isEmpty treats both null and "" as no stored exams, which sends the first visit
    // down the polling route.
    if (TextUtils.isEmpty(AppPreferences.getInstance(this).getAllExams())) {

      questionLoadTask = new QuestionLoadTask(activity);

      questionLoadTask.execute();
    } else {
      ExamProgressRepository.getInstance(this).loadExams(new ExamLoadCallback(this));
    }
  }

  public void startFavoritesExam() {
    // The FAVORITE id is stored before the network and shuffle checks, so it stays set even when
    // the exam does not start.
    AppPreferences.getInstance(this).setClickedTestId("FAVORITE");

    if (GlobalApplication.isNetworkConnected(getBaseContext())) {
      // While the Psd preference is empty, the exam is not started and the user is asked to wait
      // for shuffling.
      if(TextUtils.isEmpty(AppPreferences.getInstance(activity).getPsd())){
        showToast(activity, getString(R.string.shuffling_please_wait), 1);

      } else {
        loadingTask = new LoadingTask(activity, getString(R.string.preparing_favorites));
        loadingTask.execute();
      }
    } else {
      showToast(EHActivity.this, getString(R.string.no_internet), 1);
    }
  }

  public void startChallengeBank() {
    if (GlobalApplication.isNetworkConnected(getBaseContext())) {
      if(TextUtils.isEmpty(AppPreferences.getInstance(activity).getPsd())){
        showToast(activity, getString(R.string.shuffling_please_wait), 1);

      } else {
        // Unlike favorites, the CHALLENGE_BANK id is stored only once both checks pass; EActivity
        // reads it to hide its timer.
        AppPreferences.getInstance(this).setClickedTestId("CHALLENGE_BANK");
        loadingTask = new LoadingTask(activity, getString(R.string.setting_challenge));
        loadingTask.execute();
      }
    } else {
      showToast(EHActivity.this, getString(R.string.no_internet), 1);
    }
  }

  /**
   * Static, holding the activity through a WeakReference, so a running task does not keep a
   * finished activity alive.
   */
  static class LoadingTask extends AsyncTask {
    String message;
    WeakReference<EHActivity> activityRef;
    ProgressDialog progressDialog;

    LoadingTask(EHActivity activity, String message) {
      activityRef = new WeakReference<>(activity);
      this.message = message;
    }

    @Override
    protected Object doInBackground(Object[] params) {
      List<Question> questions = null;
      try {
        EHActivity activity = activityRef.get();

        questions = QuestionRepository.getInstance().loadQuestions(activity.application);

        ExamSaveCallback examSaveCallback = new ExamSaveCallback(this);

        // The built exam is delivered through ExamSaveCallback. This method returns null unless
        // the load failed.
        ExamStore.getInstance(activity).buildExam(examSaveCallback, questions);

      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        e.printStackTrace();
        // The non-null result tells onPostExecute that the load failed.
        return "ERROR";
      }
      return null;
    }

    @Override
    protected void onPostExecute(Object result) {
      super.onPostExecute(result);
      // A failed load never reaches ExamSaveCallback, so the dialog is closed and the user told here.
      if (result != null) {
        showLoadFailed(activityRef.get(), progressDialog);
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      EHActivity activity = activityRef.get();

      // Built in onPreExecute, which runs on the main thread before doInBackground starts.
      progressDialog = new ProgressDialog(activity);
      progressDialog.setMessage(activity.getString(R.string.working_text));
      progressDialog.setIndeterminate(false);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      if (progressDialog != null && !progressDialog.isShowing()) {
        progressDialog.show();
      }
    }
  }

  private static class QuestionLoadTask extends AsyncTask {
    private WeakReference<EHActivity> activityRef;

    QuestionLoadTask(EHActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Object doInBackground(Object[] objects) {

      try {
        EHActivity activity = activityRef.get();
        List allExams = QuestionRepository.getInstance().getCachedExams(activity.application);

        // retry a few times while the list is still empty
        int count = 0;
        // The condition allows up to four more calls after the first, sleeping one second after
        // each empty result. If the list stays empty, that makes five calls and about four seconds
        // of waiting; a non-empty result ends the loop early.
        while (allExams.size() == 0 && count <= 3) {
          allExams = QuestionRepository.getInstance().getCachedExams(activity.application);
          count += 1;
          if (allExams.size() == 0) {
            Thread.sleep(1000L);
          }
        }
      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        e.printStackTrace();
      }
      // SUCCESS is returned even after an exception, so onPostExecute loads exam progress in every
      // case.
      return "SUCCESS";
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
      super.onPostExecute(result);
      EHActivity activity = activityRef.get();
      // Progress is loaded only while the activity still exists and has not been destroyed.
      if (activity != null && !activity.isDestroyed()) {
        ExamProgressRepository.getInstance(activity).loadExams(new ExamLoadCallback(activity));
      }
    }
  }
}
