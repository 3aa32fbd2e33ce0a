/*
 * Shows the overall report screen, whose list is rebuilt whenever ExamProgressRepository delivers
 * its progress list, and opens a chosen section for reading. openSection stores the selection and
 * a read-mode loading flag. SectionLoadTask then shows a spinner, loads the questions, copies each
 * answer's text and explanation from the selected section onto them and hands them to ExamStore.
 * The task is also the ExamStore listener: onQuestionsLoaded closes the spinner and opens
 * EActivity, while onPostExecute handles a failed load. The activity registers as a repository
 * listener in onCreate and unregisters in onDestroy.
 */
package com.bravivio.drivingtest.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import app.adapter.StatisticsAdapter;
import enums.ExamMode;
import model.Answer;
import model.ExamProgress;
import model.Question;
import app.prefs.AppPreferences;
import repository.QuestionRepository;
import repository.ExamProgressRepository;
import repository.ExamStore;
import util.GsonProvider;

public class StActivity extends BaseActivity implements ExamProgressRepository.ProgressListListener {

    private StActivity.SectionLoadTask loadTask;
    private RecyclerView recyclerView;
    private ExamProgress selectedSection;

    /**
     * Called with the whole list each time; a new layout manager and adapter replace any previous
     * ones rather than updating them.
     */
    @Override
    public void onProgressListLoaded(List<ExamProgress> list) {
        recyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new StatisticsAdapter(this, list));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        setupToolbar();
        getSupportActionBar().setTitle(getString(R.string.overall_report));
        application = (GlobalApplication)getApplication();
        setupNavigationDrawer();

        // The listener is registered here and removed in onDestroy.
        ExamProgressRepository.getInstance(this).addListener(this);
    }

    @Override
    protected void onDestroy() {

        // The dialog is dismissed here because a cancelled task gets no onPostExecute; only the
        // task from the most recent openSection call is held.
        if (loadTask != null) {
            if (loadTask.progressDialog != null && loadTask.progressDialog.isShowing()) {
                loadTask.progressDialog.dismiss();
            }
            loadTask.cancel(true);
        }
        ExamProgressRepository.getInstance(this).removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * selectedSection must be set before the task starts because doInBackground reads it; the
     * loading mode is stored as the JSON form of READ_MODE.
     */
    public void openSection(ExamProgress examProgress) {
        selectedSection = examProgress;
        AppPreferences.getInstance(this).setLastLoadedQuestion(0);
        AppPreferences.getInstance(this).setLoadingMode(GsonProvider.getGson().toJson(ExamMode.READ_MODE));
        loadTask = new StActivity.SectionLoadTask(this);
        loadTask.execute();
    }

    private static class SectionLoadTask extends AsyncTask implements ExamStore.ExamStoreListener {

        private ProgressDialog progressDialog;
        private WeakReference<StActivity> activityRef; // declare a weak reference to StActivity

        SectionLoadTask(StActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            StActivity activity = activityRef.get();
            // Built from the activity on the calling thread and not cancelable, so it stays up
            // until the task or onDestroy closes it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.please_wait_loading));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                StActivity activity = activityRef.get();
                AppPreferences.getInstance(activity).setClickedTestId(activity.selectedSection.getId());

                // Fetch the test questions
                List<Question> sectionQuestions = QuestionRepository.getInstance().loadQuestions(activity.getApplication());

                Map<Integer, Answer> answers = activity.selectedSection.getAnswers();
                // Populate the answers and explanations into the test questions
                for (Question question: sectionQuestions) {
                    // Every loaded question must have an entry in the answers map. A missing id
                    // throws a NullPointerException, which skips setQuestions, so the load fails.
                    question.setAnswerText(answers.get(question.getId()).getText());
                    question.setExplanation(answers.get(question.getId()).getExplanation());
                    question.setHasAnswers(true);
                }
                // Passing this makes the task the store's listener, so on success the next screen
                // opens from onQuestionsLoaded rather than from onPostExecute.
                ExamStore.getInstance(activity).setQuestions(this, sectionQuestions);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("Setting Activity", "Exception", e);
                return "ERROR";
            }
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A failed load never reaches the store, so the dialog is closed and the user told here.
            if (!"SUCCESS".equals(result)) {
                showLoadFailed(activityRef.get(), progressDialog);
            }
        }

        @Override
        public void onQuestionsLoaded(Map<Integer, Question> map) {

            StActivity activity = activityRef.get();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The spinner is dismissed first so it is not left open over the screen being left.
            Intent it = new Intent(activity, EActivity.class);
            activity.startActivity(it);
        }
    }
}
