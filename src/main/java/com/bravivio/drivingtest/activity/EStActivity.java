/*
 * Shows the outcome of a finished exam or read session. onCreate shows a spinner and asks
 * ExamStore for the questions; its callback stores the map, closes the spinner, binds the views
 * and then runs populateResults, so the fields those two read are set in that order.
 * populateResults picks one of three layouts: challenge bank, any non-read exam, or read mode.
 * displayResults sorts questions by their type code into id lists, builds ExamStatistics, saves an
 * ExamProgress record unless the category is FAVORITE or CHALLENGE_BANK, and shows the score.
 * Statistics go to the server through SaveStatisticsTask only when the stored psd value is
 * non-empty, and the saved-state flag keeps recreation from saving a progress record twice.
 */
package com.bravivio.drivingtest.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;

import enums.ExamMode;
import model.Answer;
import model.ExamProgress;
import model.Question;
import network.HttpClientHolder;
import app.prefs.AppPreferences;
import repository.ExamProgressRepository;
import repository.ExamStore;
import stats.ExamStatistics;
import util.DateFormatter;
import util.GsonProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EStActivity extends BaseActivity implements View.OnClickListener {

	public static final int defaultCode = 0;
	private String examCategory = "";
    private CardView actionCard;
	/**
	 * Set only inside the ExamStore callback; populateResults and displayResults read it and must
	 * not run before it arrives.
	 */
	private Map<Integer, Question> examProgressMap;
	private ExamMode examMode;
	private TextView categoryOneCountText;
	private TextView categoryTwoCountText;
	private TextView categoryThreeCountText;
	private TextView scoreText;
	private TextView resultMessageText;
	private TextView examCodeText;
	private LinearLayout summaryLayout;
	private LinearLayout detailsLayout;
	private LinearLayout scoreLayout;
	/**
	 * True only when onCreate receives a bundle written by onSaveInstanceState; it suppresses
	 * saving progress again and the extra progress count load.
	 */
	private boolean activityRecreated = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examstatistic);
		application = (GlobalApplication)getApplication();
		setupToolbar();
		getSupportActionBar().setTitle(R.string.title_exam_result);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing Request...");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
            
        if(savedInstanceState != null){
            activityRecreated = savedInstanceState.getBoolean("hasActivityRecreated");
        }
            
        // bindViews must run before populateResults because the latter uses the view and mode
        // fields it fills in.
        ExamStore.getInstance(this).loadQuestions(new ExamStore.ExamStoreListener() {

            @Override
            public void onQuestionsLoaded(Map<Integer, Question> map) {
                examProgressMap = map;
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                EStActivity.bindViews(EStActivity.this);
                EStActivity.populateResults(EStActivity.this);
            }
        });
	}

    /**
     * Static helper that looks up the result views, wires the click handlers to the activity,
     * shows the premium link only for users without ad-free, and reads the test id and exam mode
     * from preferences.
     */
    static void bindViews(EStActivity activity) {
        
        activity.scoreLayout = activity.findViewById(R.id.scoreLayout);
        activity.detailsLayout = activity.findViewById(R.id.detailsLayout);
        activity.examCodeText = activity.findViewById(R.id.examCodeText);
        activity.categoryOneCountText = activity.findViewById(R.id.categoryOneCountText);
        activity.categoryTwoCountText = activity.findViewById(R.id.categoryTwoCountText);
        activity.categoryThreeCountText = activity.findViewById(R.id.categoryThreeCountText);
        activity.scoreText = activity.findViewById(R.id.scoreText);
        activity.resultMessageText = activity.findViewById(R.id.resultMessageText);
        activity.summaryLayout = activity.findViewById(R.id.summaryLayout);
        activity.actionCard = activity.findViewById(R.id.examnotesAzCard);
        activity.findViewById(R.id.examBackButton).setOnClickListener(activity);
        activity.findViewById(R.id.examnotesAzCard).setOnClickListener(activity);
        TextView openAsPremiumText = activity.findViewById(R.id.openAsPremiumText);
        if (!activity.isAdFree()) {
            openAsPremiumText.setVisibility(View.VISIBLE);
            openAsPremiumText.setOnClickListener(activity);
        } else {
            openAsPremiumText.setVisibility(View.GONE);
        }
        // This id is the exam category that displayResults tests against FAVORITE and
        // CHALLENGE_BANK.
        activity.examCategory = AppPreferences.getInstance(activity).getClickedTestId();
        activity.examMode =  GsonProvider.getGson().fromJson(AppPreferences.getInstance(activity).getLoadingMode(), ExamMode.class);
    }

    static void populateResults(EStActivity activity) {
        // The saved-exam count is loaded only on first creation, not after the activity is
        // recreated.
        if (!activity.activityRecreated) {
            activity.loadExamProgress(activity);
        }
        // The challenge-bank check reads preferences directly and takes precedence over the mode,
        // so a challenge-bank read session still gets the full results layout without exam time or
        // action card.
        if (TextUtils.equals("CHALLENGE_BANK", AppPreferences.getInstance(activity).getClickedTestId())) {
            activity.summaryLayout.setVisibility(View.VISIBLE);
            activity.scoreLayout.setVisibility(View.VISIBLE);
            activity.detailsLayout.setVisibility(View.VISIBLE);
            activity.examCodeText.setVisibility(View.GONE);
            activity.actionCard.setVisibility(View.GONE);
            activity.displayResults();
        } else if (activity.examMode != ExamMode.READ_MODE) {
            activity.summaryLayout.setVisibility(View.VISIBLE);
            activity.scoreLayout.setVisibility(View.VISIBLE);
            activity.detailsLayout.setVisibility(View.VISIBLE);
            activity.examCodeText.setVisibility(View.VISIBLE);
            activity.actionCard.setVisibility(View.VISIBLE);
            activity.displayResults();
        } else {
            // Read mode shows only the summary and action card, skips scoring, and passes a
            // RecentExamsListener to the progress repository.
            activity.summaryLayout.setVisibility(View.VISIBLE);
            activity.scoreLayout.setVisibility(View.GONE);
            activity.detailsLayout.setVisibility(View.GONE);
            activity.examCodeText.setVisibility(View.GONE);
            activity.actionCard.setVisibility(View.VISIBLE);
            ExamProgressRepository.getInstance(activity).getAllProgress(new RecentExamsListener(activity));
            if (!TextUtils.isEmpty(AppPreferences.getInstance(activity).getPsd())) {
                List<String> examCode = new ArrayList<>();
                // Each id is written unsigned if answered and with a leading minus if not, e.g.
                // question 12 answered gives "12", unanswered gives "-12"; only this list is
                // uploaded for read mode.
                for (Question q : activity.examProgressMap.values()) {
                    if (q.isAnswered()) {
                        examCode.add("" + q.getId());
                    } else {
                        examCode.add("-" + q.getId());
                    }
                }
                ExamStatistics statistics = new ExamStatistics();
                statistics.setAnsweredIds(examCode);
                SaveStatisticsTask task = new SaveStatisticsTask(activity, statistics);
                task.execute();
            }
        }
    }

	/**
	 * Turns every question into an Answer record, fills the statistics lists from answer state,
	 * bookmark flag and type code, stores a progress record for ordinary exams, shows counts,
	 * score and time, and uploads the statistics when psd is set.
	 */
	private void displayResults() {
		List<String> wrongIds = new ArrayList<>();
		List<String> correctIds = new ArrayList<>();
        List<String> unAnswerIds = new ArrayList<>();
        List<String> bookmarkIds = new ArrayList<>();
        List<String> answeredIds = new ArrayList<>();
		List<Answer> questionWiseResults = new ArrayList<>();
		List<String> challengeBankIds = new ArrayList<>();
		// Iteration order follows the map's values, which fixes the order of every id list and of
		// the saved answers.
		for (Question q : examProgressMap.values()) {
            Answer answer = new Answer();
            answer.setQuestionId(q.getId());
            answer.setText(q.getText());
            answer.setSelectedChoice(q.getSelectedChoice());
            answer.setCorrectChoice(q.getCorrectChoice());
            answer.setExplanation(q.getExplanation());
            questionWiseResults.add(answer);
            if (q.isBookmarked()) {
                bookmarkIds.add(String.valueOf(q.getId()));
            }
            // Same sign convention as read mode: answered ids plain, unanswered ones prefixed with
            // a minus.
            if (q.isAnswered()) {
                answeredIds.add(String.valueOf(q.getId()));
            } else {
                answeredIds.add("-" + q.getId());
            }
            // Type 2 goes to wrongIds and, with a minus, to the challenge list; type 3 goes to
            // correctIds and, unsigned, to the challenge list; types 1 and 4 count as unanswered;
            // any other type lands in none of the three counts.
            if (q.getType() == 2) {
                wrongIds.add(String.valueOf(q.getId()));
                challengeBankIds.add("-" + q.getId());
            } else if (q.getType() == 3) {
                correctIds.add(String.valueOf(q.getId()));
                challengeBankIds.add(String.valueOf(q.getId()));
            } else if (q.getType() == 4  || q.getType() == 1) {
                unAnswerIds.add(String.valueOf(q.getId()));
            }
		}

		ExamStatistics statistics = new ExamStatistics();
		statistics.setCategoryTwoIds(wrongIds);
		statistics.setCategoryThreeIds(correctIds);
		statistics.setCategoryOneIds(unAnswerIds);
		statistics.setFlaggedIds(bookmarkIds);
		statistics.setAnsweredIds(answeredIds);
		statistics.setChallengeIds(challengeBankIds);

        // The comparison ignores case, so a category of "favorite" is also skipped.
        if (!examCategory.equalsIgnoreCase("FAVORITE") && !examCategory.equalsIgnoreCase("CHALLENGE_BANK")) {
            ExamProgress progress = new ExamProgress();
            progress.setTestId(AppPreferences.getInstance(this).getClickedTestId());
            progress.setDateTime(DateFormatter.format(AppPreferences.getInstance(this).getClickedVehicleType()));
            progress.setTestName(AppPreferences.getInstance(EStActivity.this).getClickedTestName());
            progress.setCompletedAt(new Date());
            progress.setTimeTaken(AppPreferences.getInstance(EStActivity.this).getTimeTakenToFinishExam());
            progress.setAnswers(questionWiseResults);

            // On first creation the record is saved and the count refreshed after the save
            // completes; after recreation only the count is reloaded, so rotating the screen does
            // not store a duplicate.
            if (!activityRecreated) {
                ExamProgressRepository.getInstance(EStActivity.this).save(progress,
                        new ExamProgressRepository.ProgressUpdateListener() {
                    @Override
                    public void onProgressUpdated() {
                        ExamProgressRepository.getInstance(EStActivity.this).getAllProgress(new ExamProgressRepository.ProgressListListener() {
                            @Override
                            public void onProgressListLoaded(List<ExamProgress> progressList) {
                                TextView recentExamText = findViewById(R.id.recentExamText);
                                // The label shows how many progress records the repository holds
                                // after the save.
                                recentExamText.setText(String.format(getString(R.string.recent_exam_str), progressList.size()));
                            }
                        });
                    }
                });
            } else {
                ExamProgressRepository.getInstance(EStActivity.this).getAllProgress(new ExamProgressRepository.ProgressListListener() {
                    @Override
                    public void onProgressListLoaded(List<ExamProgress> progressList) {
                        TextView recentExamText = findViewById(R.id.recentExamText);
                        recentExamText.setText(String.format(getString(R.string.recent_exam_str), progressList.size()));
                    }
                });
            }


        }

		double score = statistics.getScore();
		String messageString;
		// The pass mark is 80 inclusive: a score of 80.0 passes, 79.5 gets the bad colour and the
		// improvement message.
		if (score >= 80) {
			this.scoreText.setTextColor(ContextCompat.getColor(this, R.color.colorGood));
			messageString = "Hurray! You passed the test!";
		} else {
			this.scoreText.setTextColor(ContextCompat.getColor(this, R.color.colorBad));
			messageString = "Needs improvement.<br/>(Passing score is 80%.)";
		}
		categoryOneCountText.setText(String.valueOf(unAnswerIds.size()));
		categoryTwoCountText.setText(String.valueOf(wrongIds.size()));
		categoryThreeCountText.setText(String.valueOf(correctIds.size()));
		this.scoreText.setText(String.valueOf(score));
		// fromHtml is used so the <br/> in the failure message becomes a line break.
		resultMessageText.setText(Html.fromHtml(messageString));
		// This view, despite its name, shows the time taken to finish the exam.
		examCodeText.setText(String.format(getString(R.string.your_time_str), AppPreferences.getInstance(this).getTimeTakenToFinishExam()));

		// Category and time are added after the counts are shown but before the upload, so the
		// server payload includes them.
		statistics.setExamCategory(examCategory);
		statistics.setTimeTaken(AppPreferences.getInstance(this).getTimeTakenToFinishExam());
		Calendar.getInstance().getTime();
        
		// Upload happens only when the stored psd value is non-empty; otherwise statistics stay on
		// the device.
		if (!TextUtils.isEmpty(AppPreferences.getInstance(this).getPsd())) {
			SaveStatisticsTask task = new SaveStatisticsTask(this, statistics);
			task.execute();
		}
	}

	@Override
	public void onBackPressed() {
        // super finishes this screen; the history screen is then started with CLEAR_TOP so
        // activities above an existing instance are removed.
        super.onBackPressed();
		Intent menuIntent = new Intent(this, EHActivity.class);
		menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(menuIntent);
	}

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // Any bundle written here marks the next onCreate as a recreation.
        savedState.putBoolean("hasActivityRecreated", true);
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        // Restores the application reference if it was lost.
        if(application == null){
        	application = (GlobalApplication)getApplication();
        }
    }
	
    @Override
	public void onClick(View v) {
		// The exam back button goes through onBackPressed, so it also returns to the history
		// screen.
		switch (v.getId()) {
			case R.id.openAsPremiumText:
				startActivity(new Intent(this, IabActivity.class));
				break;
			case R.id.examnotesAzCard:
				startActivity(new Intent(this, StActivity.class));
				break;
			case R.id.examBackButton:
				onBackPressed();
				break;
		}
	}

	/**
	 * Sends an ExamStatistics object to the server in the background while a non-cancellable
	 * spinner is shown, and closes the spinner afterwards if the activity is still alive.
	 */
	private static class SaveStatisticsTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private ExamStatistics statistics;
        private WeakReference<EStActivity> activityRef;
        
        public SaveStatisticsTask(EStActivity activity, ExamStatistics statistics) {
        	super();
        	this.activityRef = new WeakReference<EStActivity>(activity);
        	this.statistics = statistics;
        }

        protected String doInBackground(String... args) {
			try {
				EStActivity activity = activityRef.get();
				HttpClientHolder api = HttpClientHolder.getInstance();
				JSONObject root = new JSONObject();
				// Exam statistics (in read mode, the answered ids alone) go into the payload for all
				// but challenge-bank runs; bookmark and challenge lists go in whenever non-empty.
				if (!TextUtils.equals("CHALLENGE_BANK", AppPreferences.getInstance(activity).getClickedTestId())) {
	                root.put("exam_statistics", statistics.toJson());
	            }
	            if (!TextUtils.isEmpty(statistics.getBookmarkedIds())) {
	                root.put("bookmarked", statistics.getBookmarkedIds());
	            }
	            if (!TextUtils.isEmpty(statistics.getChallengeBankIds())) {
	                root.put("challenge_bank", statistics.getChallengeBankIds());
	            }
				
	            // The key sent with the payload is the clicked state and test id joined by a
	            // vertical bar.
	            String examCode = AppPreferences.getInstance(activity).getClickedState() + "|" + AppPreferences.getInstance(activity).getClickedTestId();
	            String statiStr = root.toString();
				api.setExamStatistics(activity, examCode, statiStr);
			} catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
				Log.e("EStActivity", "Error in saving statistics service call", ex);
			}
			return "SUCCESS";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
            EStActivity activity = activityRef.get();
            // A collected or destroyed activity is left alone, because its dialog's window is
            // already gone.
            if(activity == null || activity.isDestroyed()){
                return;
            }
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EStActivity activity = activityRef.get();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(activity.getString(R.string.saving_info));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
		}
    }

    /**
     * Shows how many exams are saved.
     */
    void loadExamProgress(EStActivity activity) {
        // Hands a CountTextListener bound to the given activity to the progress repository;
        // populateResults calls this only on first creation.
        ExamProgressRepository.getInstance(activity).getAllProgress(new CountTextListener(activity));
    }
}
