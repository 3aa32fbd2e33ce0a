/*
 * Lets the user choose between a read-through mode and a timed mock exam, set the timed exam's
 * length, and start loading questions. Pressing start writes the chosen mode, a
 * last-loaded-question index of 0 and, for timed exams, the duration into AppPreferences, then
 * runs LoadQuestionsTask. The task shows a spinner, loads questions from QuestionRepository on a
 * background thread, and in read mode with a passed ExamProgress copies the saved answers onto
 * each question. It then hands the list to ExamStore with itself as listener, and its
 * onQuestionsLoaded closes the spinner and opens EActivity. onDestroy closes the dialog and
 * cancels a running task.
 */
package com.bravivio.drivingtest.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;

import enums.ExamMode;
import model.Answer;
import model.ExamProgress;
import model.Question;
import repository.QuestionRepository;
import app.prefs.AppPreferences;
import repository.ExamStore;
import util.GsonProvider;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class ESActivity extends BaseActivity implements View.OnClickListener {
	private RadioGroup modeGroup;
	private LinearLayout examOptionsLayout;
	private TextView durationText;
	/**
	 * Starts at 30 because the seek bar's progress of 0 is shown as 30 minutes; the label set in
	 * onCreate relies on this default.
	 */
	private int durationMinutes = 30;
	private LoadQuestionsTask loadTask;

	/**
	 * Non-null only when the launching intent carries an EXAM_PROGRESS extra; it relabels both
	 * options and, in read mode, supplies the answers LoadQuestionsTask applies.
	 */
	private ExamProgress examProgress;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examstart);
		application = (GlobalApplication) getApplication();
		setupToolbar();
		setupNavigationDrawer();
		getSupportActionBar().setTitle(R.string.title_exam_start);
		
		if (getIntent().hasExtra("EXAM_PROGRESS")) {
			examProgress = (ExamProgress) getIntent().getExtras().getSerializable("EXAM_PROGRESS");
		}

		// With saved progress the read option resumes that exam and the timed option creates a new
		// one; without it both options create new sessions.
		if(this.examProgress != null){
			((RadioButton)findViewById(R.id.readModeOption)).setText(R.string.resume_mock_exam_option);
			((RadioButton)findViewById(R.id.timedExamOption)).setText(R.string.create_now_exam_option);
		} else {
			((RadioButton)findViewById(R.id.readModeOption)).setText(getString(R.string.create_free_mock_now_option));
			((RadioButton)findViewById(R.id.timedExamOption)).setText(getString(R.string.create_mock_exam_now_option));
		}


		examOptionsLayout = findViewById(R.id.examOptions);
		// The duration controls stay hidden until the timed-exam option is checked.
		examOptionsLayout.setVisibility(View.GONE);
		durationText = findViewById(R.id.durationText);
		durationText.setText(durationMinutes + " " + getString(R.string.minutes));
				
		findViewById(R.id.examFlags).setOnClickListener(this);
		
		SeekBar seek = findViewById(R.id.timeSeekBar);
		// Progress runs 0 to 60 and is offset by 30, so the chosen length ranges from 30 to 90
		// minutes.
		seek.setMax(60);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
		
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// For example, progress 15 gives 45 minutes; this field is what onClick stores for
				// a timed exam.
				durationMinutes = progress + 30;
				durationText.setText(durationMinutes + " " + getString(R.string.minutes));
			}
		});
		
		modeGroup = findViewById(R.id.modeGroup);
		modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves the options' visibility as it was.
				switch (checkedId) {
					case R.id.readModeOption: examOptionsLayout.setVisibility(View.GONE); break;
					case R.id.timedExamOption: examOptionsLayout.setVisibility(View.VISIBLE); break;
				}
			}
		});

		findViewById(R.id.startExam).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.startExam) {
			// If no option is checked this returns -1, neither branch matches, and pressing start
			// does nothing.
			int sel = modeGroup.getCheckedRadioButtonId();
			if (sel == R.id.readModeOption) {
				// The mode is stored as Gson JSON; doInBackground and later screens read it back
				// with fromJson to choose their behaviour.
				AppPreferences.getInstance(ESActivity.this).setLastLoadedQuestion(0);
				AppPreferences.getInstance(ESActivity.this).setLoadingMode(GsonProvider.getGson().toJson(ExamMode.READ_MODE));
				loadTask = new LoadQuestionsTask(this);
				loadTask.execute();
			} else if (sel == R.id.timedExamOption) {
				// Only the timed exam records a duration; read mode leaves any earlier value in
				// place.
				AppPreferences.getInstance(ESActivity.this).setTimeSelectedForExam(durationMinutes);
				AppPreferences.getInstance(ESActivity.this).setLastLoadedQuestion(0);
				AppPreferences.getInstance(ESActivity.this).setLoadingMode(GsonProvider.getGson().toJson(ExamMode.EXAM_MODE));
				loadTask = new LoadQuestionsTask(this);
				loadTask.execute();
			}
		} else if (v.getId() == R.id.examFlags) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_exam_info, null);
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setView(view);
	
	        final AlertDialog dialog = builder.create();
	        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
	
	            @Override
	            public void onClick(View view) {
	                dialog.dismiss();
	            }
	        });
	        dialog.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			// The dialog is dismissed before the activity goes away, since a dialog still showing
			// on a destroyed activity leaks its window.
			if (loadTask.progressDialog != null && loadTask.progressDialog.isShowing()) {
				loadTask.progressDialog.dismiss();
			}
			loadTask.cancel(true);
		}		
		super.onDestroy();
	}

	public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }
    
    /**
     * Static with a weak activity reference, so the task does not keep the screen alive; it also
     * acts as the ExamStore listener so the store can report back to it.
     */
    private static class LoadQuestionsTask extends AsyncTask<String, String, String> implements ExamStore.ExamStoreListener {
		private ProgressDialog progressDialog;
		private WeakReference<ESActivity> activityRef;
		
		LoadQuestionsTask(ESActivity activity) {
			activityRef = new WeakReference<ESActivity>(activity);			
		}
		
		@Override
		protected String doInBackground(String... prms) {
			
			try {
				ESActivity activity = activityRef.get();
				QuestionRepository repo = QuestionRepository.getInstance();
				// A collected activity makes this throw; the catch below turns that into an ERROR
				// result.
				List<Question> questions = repo.loadQuestions(activity.application);
				// Saved answers are applied only when the stored mode deserialises to READ_MODE
				// and progress was passed in; timed exams start with unanswered questions.
				if (ExamMode.READ_MODE == GsonProvider.getGson().fromJson(AppPreferences.getInstance(activity).getLoadingMode(), ExamMode.class)
						&& activity.examProgress != null) {
					Map<Integer, Answer> answersMap = activity.examProgress.getAnswers();
					for (Question question : questions) {
						// Every question must have an entry in the answers map; a missing id
						// throws and the whole load fails.
						question.setUserAnswer(answersMap.get(question.getId()).getText());
						question.setSelectedChoice(answersMap.get(question.getId()).getSelectedChoice());
						question.setAnswered(true);
					}
				}

				// The task passes itself as listener, so opening the exam happens in
				// onQuestionsLoaded rather than in onPostExecute.
				ExamStore.getInstance(activity).setQuestions(LoadQuestionsTask.this, questions);
			} catch (Exception e) {
				// Every failure, including a missing answer entry, is recorded and returns ERROR.
				FirebaseCrashlytics.getInstance().recordException(e);
				Log.e("Setting Activity", "Exception", e);
				return "ERROR";
			}
			return "SUCCESS";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failed load never reaches the store, so the dialog is closed and the user told here.
			if (!"SUCCESS".equals(result)) {
				showLoadFailed(activityRef.get(), progressDialog);
			}
		}

		@Override
		public void onQuestionsLoaded(Map<Integer, Question> map) {
			// Not null-checked: the task's own progress dialog holds the activity until this runs.
			ESActivity activity = activityRef.get();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The next screen is opened without finishing this one.
			activity.startActivity(new Intent(activity, EActivity.class));
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ESActivity activity = activityRef.get();
			// The spinner cannot be cancelled by the user, so it stays up until onQuestionsLoaded,
			// the failure path in onPostExecute, or onDestroy closes it.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(activity.getString(R.string.loading_str));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
		}
    }
	
}
