package com.bravivio.drivingtest.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.utils.SpotlightListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import app.adapter.ExamQuestionAdapter;
import app.adapter.OptionsAdapter;
import util.GsonProvider;
import enums.ExamMode;
import model.Question;
import model.SpotlightStep;
import app.prefs.AppPreferences;
import repository.ExamStore;

/**
 * This class is main class for Exam module. It has questions navigation, options, markers, timer etc.
 */
public class EActivity extends BaseActivity implements View.OnClickListener, ExamStore.ExamStoreListener {

    private ExamMode examMode;
    private long millisTick;
    private CountDownTimer countDownTimer;
    private Map<Integer, Question> questionsById = null;
    private TextView timerText;
    private TextView questionNumberText;
    private TextView headerText;
    private TextView explanationText;
    private ImageView questionImage;
    private RelativeLayout imageContainer;
    private static final String TIME_PARAM = "millisTick";

    String imagePath = "";
    private ImageButton bookmarkButton;
    private Button nextButton;
    private Question currentQuestion;
    private ExamQuestionAdapter navAdapter;
    private LinearLayout answersContainer;
    private LinearLayout explanationLayout;
    private RecyclerView answersList;
    private ArrayList<SpotlightStep> spotlightSteps;
    private int spotlightIndex = 0;
    public DrawerLayout drawerLayout;
    private boolean freshStart = true;
    private EActivity activity;
    private boolean resumed;

    /**
     * Picks the id of the question to show after the last loaded one. In skipped mode it returns
     * the first entry, in the map's iteration order, whose skip state is 1 and whose key is above
     * the last loaded id. It returns 0 when there is none, and showQuestion treats 0 as the end of
     * the exam. Any other mode returns last loaded + 1, so after question 40 of 40 it returns 41,
     * which is also past the end.
     */
    final Integer nextQuestionId(ExamMode eM) {
        if (eM == ExamMode.SKIPPED_EXAM_MODE
                && AppPreferences.getInstance(this).getLastLoadedQuestion() != questionsById.size()) {

            for (Map.Entry<Integer, Question> entry : questionsById.entrySet()) {
                if (entry.getValue().getSkipState() == 1
                        && entry.getKey() > AppPreferences.getInstance(this).getLastLoadedQuestion()) {
                    return entry.getKey();
                }
            }
            return 0;
        } else {
            return AppPreferences.getInstance(this).getLastLoadedQuestion() + 1;
        }
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity);

        // A restored instance is not a fresh start. onQuestionsLoaded then shows the last loaded id
        // so the question last shown appears again, and the timer resumes from the saved millisTick
        // instead of the full exam time.
        if(savedInstanceState != null){
            freshStart = false;
            millisTick = savedInstanceState.getLong(TIME_PARAM);
        }

        application = (GlobalApplication) getApplication();

        timerText = findViewById(R.id.titleNumber);

        bookmarkButton = findViewById(R.id.bookmarkButton);
        bookmarkButton.setOnClickListener(this);
        questionNumberText = findViewById(R.id.questionLabel);
        headerText = findViewById(R.id.titleText);
        explanationLayout = findViewById(R.id.answersCard);
        findViewById(R.id.explanationLabel).setVisibility(View.VISIBLE);
        explanationText = findViewById(R.id.explanationText);
        answersList = findViewById(R.id.answersList);
        answersContainer = findViewById(R.id.answersContainer);

        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);

        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.closeButton).setOnClickListener(this);

        questionImage = findViewById(R.id.questionImage);
        imageContainer = findViewById(R.id.imageContainer);

        drawerLayout = findViewById(R.id.drawer_layout);

        // questionsById stays null until onQuestionsLoaded runs, so the code before that point
        // must tolerate a null map.
        ExamStore.getInstance(this).loadQuestions(this);
        setupToolbar();

        activity = this;

        loadBannerAdIfNeeded();
    }

    /**
     * On destroy cancel countdown timer if any
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * On pause save timer value, cancel timer and save question state
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The remaining time is persisted only while a timer exists, which is never in read mode
        // or the challenge bank. onResume restarts the timer from this stored value.
        if (countDownTimer != null) {
            AppPreferences.getInstance(activity).setSavedTimerValue(millisTick);
            countDownTimer.cancel();
        }

        // The questions may not have loaded yet, so nothing is saved until the map exists.
        if (questionsById != null) {
            ExamStore.getInstance(application).saveQuestions(new ArrayList<>(questionsById.values()));
        }
    }

    /**
     * On resume restart the timer from the saved value if it was running before.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (application == null) {
            application = (GlobalApplication) getApplication();
        }

        // On the first onResume, resumed is still false, so the timer started by onQuestionsLoaded
        // is not started twice. Later resumes rebuild the timer that onPause cancelled. finishExam
        // nulls countDownTimer, so a finished exam never restarts.
        if (countDownTimer != null && resumed) {
            startTimer(AppPreferences.getInstance(activity).getSavedTimerValue());
        }

        resumed = true;
    }

    /**
     * Save timer value on on save instance state
     *
     * @param outState bundle
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back to resume the countdown after the activity is recreated.
        outState.putLong(TIME_PARAM, millisTick);
    }

    /**
     * For each step in spotlight construct new spot.
     * @param v: view on which spotlight should be displayed
     * @param id: id for each spot
     * @param title: header which should shown
     * @param description: description for header.
     */
    private void addSpotlightStep(View v, String id, String title, String description) {
        SpotlightStep step = new SpotlightStep();
        step.setTarget(v);
        step.setUsageId(id);
        step.setHeading(title);
        step.setSubHeading(description);
        spotlightSteps.add(step);
    }

    /**
     * Depending on bookmark set appropriate color to identify.
     */
    private void updateBookmarkIcon() {
        if (currentQuestion.isBookmarked()) {
            bookmarkButton.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        } else {
            bookmarkButton.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * @param millisInFuture remaining exam time in milliseconds.
     */
    private void startTimer(long millisInFuture) {
        // Ticks once per second. Each call replaces the countDownTimer field, and only the newest
        // timer can be cancelled through it.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            public void onTick(long millisUntilFinished) {
                // Keeps millisTick current so onPause and onSaveInstanceState can persist the
                // remaining time.
                setRemainingMillis(millisUntilFinished);
                // For example, 125000 ms remaining gives 125 s, which is 2 minutes and 5 seconds.
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;

                timerText.setText(String.format(getString(R.string.timer_text), minutes, seconds));
            }

            public void onFinish() {
                finishExam();
            }
        };
        countDownTimer.start();
    }

    /**
     * Instantiate spotlight one by one. Using showSpotlight as a loop.
     * Add option listener that will recall showspotlight until all spots are showed.
     */
    private void showSpotlight() {
        try {
            new SpotlightView.Builder(this)
                    .introAnimationDuration(400)
                    .enableRevalAnimation(true)
                    .performClick(true)
                    .fadeinTextDuration(400)
                    .headingTvColor(Color.parseColor("#eb273f"))
                    .headingTvSize(32)
                    .setTypeface(ResourcesCompat.getFont(this, R.font.montserrat_semibold))
                    .headingTvText(spotlightSteps.get(spotlightIndex).getHeading())
                    .subHeadingTvColor(Color.parseColor("#ffffff"))
                    .subHeadingTvSize(16)
                    .subHeadingTvText(spotlightSteps.get(spotlightIndex).getSubHeading())
                    .maskColor(Color.parseColor("#dc000000"))
                    .target(spotlightSteps.get(spotlightIndex).getTarget())
                    .lineAnimDuration(400)
                    .lineAndArcColor(Color.parseColor("#eb273f"))
                    .dismissOnTouch(true)
                    .usageId(spotlightSteps.get(spotlightIndex).getUsageId())
                    .setListener(new SpotlightListener() {
                        @Override
                        public void onUserClicked(String s) {
                            // The tour chains through spotlightSteps by recursion. After the last
                            // step the index returns to 0 without showing another spot.
                            if (spotlightIndex >= spotlightSteps.size() - 1) {
                                spotlightIndex = 0;
                            } else {
                                spotlightIndex++;
                                showSpotlight();
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            // A failing spotlight is recorded and logged so the exam screen keeps working without
            // the tour.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("SPOTLIGHT", "Exception on spotlight", e);
        }
    }

    /**
     * Show the explanation of the current question if it has one.
     */
    public void updateExplanation() {
        // A null or empty explanation hides the whole explanation card.
        if (currentQuestion.getExplanation() != null && currentQuestion.getExplanation().length() > 0) {
            explanationLayout.setVisibility(View.VISIBLE);
            explanationText.setText(currentQuestion.getExplanation());
        } else {
            explanationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handle finish process for various mode. Cancel timer, reset ads counter, set last loaded
     * question to 0 and save questions.
     */
    public void finishExam() {
        if (getExamMode() != ExamMode.READ_MODE) {
            // Time taken is derived from the "minutes:seconds" text left on the timer. With 30
            // minutes selected and "12:20" showing, it is 1800 - 740 = 1060 seconds: 17 minutes
            // and 40 seconds.
            String timer = String.valueOf(timerText.getText());
            String[] timerArray = timer.split(":");
            int secondsTaken = AppPreferences.getInstance(this).getTimeSelectedForExam() * 60
                    - Integer.parseInt(timerArray[0]) * 60 - Integer.parseInt(timerArray[1]);
            String timeText = String.format(getString(R.string.time_taken_text),
                    secondsTaken / 60, secondsTaken % 60);
            AppPreferences.getInstance(this).setTimeTakenToFinishExam(timeText);
            if(countDownTimer != null){
                countDownTimer.cancel();
                // Nulling the timer keeps onResume from restarting it after the exam ends.
                countDownTimer = null;
            }

        }
        // Resetting to 0 makes the next exam start at question 1, because nextQuestionId returns
        // last loaded + 1.
        AppPreferences.getInstance(this).setLastLoadedQuestion(0);

        if (!isAdFree()) {
            AppPreferences.getInstance(this).setAdsCounter(0);
        }

        // The questions are saved before the results screen opens so it sees the final answers.
        ExamStore.getInstance(application).saveQuestions(new ArrayList<>(questionsById.values()));

        startActivity(new Intent(this, EStActivity.class));
    }

    /**
     * Get exam mode. This is used to know whether current mode is exam or skipped exam.
     * @return exammode: current exam mode
     */
    public ExamMode getExamMode() {

        // Lazily read from the JSON stored in preferences and cached for later calls. setExamMode
        // keeps the field and the preference in step.
        if (examMode == null) {
            examMode = GsonProvider.getGson().fromJson(AppPreferences.getInstance(this).getLoadingMode(), ExamMode.class);
        }

        return examMode;
    }

    /**
     * set exam mode and store in preferences.
     * @param eMode exam mode to set
     */
    public void setExamMode(ExamMode eMode) {
        this.examMode = eMode;
        AppPreferences.getInstance(this).setLoadingMode(GsonProvider.getGson().toJson(examMode));
    }

    /**
     * Based on the context show pre-defined string value for nextbutton.
     * @param isLastQuestion: set next button based on last question true or false
     */
    public void setNextButtonText(boolean isLastQuestion) {
        if (isLastQuestion) {
            nextButton.setText(R.string.finish_text);
        } else {
            nextButton.setText(R.string.next_text);
        }
    }

    /**
     * Take question ID as input and set last question id into preferences. Set current question.
     * Display header, handle images, questions with options and explanation if any.
     * Set bookmark icon if the question is bookmarked.
     * @param questionId this is questionID for the question to be shown.
     */
    public void showQuestion(Integer questionId) {


        //last question reached.
        if (questionId > questionsById.size() || questionId == 0) {

            // An id of 0 or above the question count means the exam has run past its end. Read
            // mode finishes at once. Any other mode asks for confirmation, but exam mode first
            // offers the remaining skipped questions if there are any.
            boolean skipped = false;
            for (Question question : questionsById.values()) {
                skipped = skipped || question.getSkipState() == 1;
            }
            if (getExamMode() != ExamMode.EXAM_MODE || !skipped) {
                if (getExamMode() == ExamMode.READ_MODE) {
                    finishExam();
                } else {
                    AlertDialog finishExamConfirmDialog = new AlertDialog.Builder(this)
                            .setIcon(R.drawable.ic_iconmonstr_information_icon)
                            .setTitle("Finish Exam?")
                            .setMessage("You are about to exit exam. Use navigation drawer to answer skipped or un-attempted questions. Are you sure want to finish exam?")
                            .setPositiveButton("Finish", new FinishConfirmListener(this))
                            .setNegativeButton("Cancel", new CancelListener(this))
                            .create();
                    finishExamConfirmDialog.show();
                    // The dialog's icon view exists only after show(), hence the lookup after it
                    // and the null check.
                    ImageView icon = finishExamConfirmDialog.findViewById(android.R.id.icon);
                    if (icon != null) {
                        icon.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            } else {

                AlertDialog attemptSkippedDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_iconmonstr_information_icon)
                        .setTitle(getString(R.string.skipped_questions_dialog_title))

                        .setMessage("Do you want to attempt skipped question or finish exam?")
                        .setPositiveButton("Attempt Skipped", new AttemptSkippedListener(this))
                        .setNegativeButton("Finish Exam", new FinishExamListener(this))
                        .create();

                attemptSkippedDialog.show();
                ImageView icon = attemptSkippedDialog.findViewById(android.R.id.icon);
                if (icon != null) {
                    icon.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
                }
            }

            // Returns without touching the last loaded id, so the current question stays on screen
            // if the dialog is cancelled.
            return;
        }

        // Stored before rendering because next, back and restore all compute their target from
        // this value.
        AppPreferences.getInstance(this).setLastLoadedQuestion(questionId);

        currentQuestion = questionsById.get(questionId);

        // For example, "7 | 40".
        questionNumberText.setText(String.format("%d | %d", questionId, questionsById.size()));

        // The timer is hidden exactly where onQuestionsLoaded starts none.
        if (getExamMode() == ExamMode.READ_MODE || TextUtils.equals("CHALLENGE_BANK", AppPreferences.getInstance(this).getClickedTestId())) {
            timerText.setVisibility(View.GONE);
        } else {
            timerText.setVisibility(View.VISIBLE);
        }

        headerText.setText(String.valueOf(currentQuestion.getQuestionText()));

        OptionsAdapter optionsAdapter = new OptionsAdapter(this, currentQuestion);
        answersList.setAdapter(optionsAdapter);

        String imageUrl = currentQuestion.getImage();
        if (!TextUtils.isEmpty(imageUrl)) {
            imageContainer.setVisibility(View.VISIBLE);
            try {
                // Images are read from the assets "images/" folder, with the ".svg" name mapped to
                // the ".png" file shipped there.
                imagePath = "images/" + imageUrl;
                // assets hold PNG versions of the SVG images
                String assetPath = imagePath.replaceAll(".svg", ".png");

                try {
                    InputStream inputStream = getAssets().open(assetPath);
                    Drawable image = Drawable.createFromStream(inputStream, null);
                    questionImage.setImageDrawable(image);
                    inputStream.close();
                } catch (IOException ex) {
                    // A missing or unreadable image is recorded, and the question is still shown.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            imageContainer.setVisibility(View.GONE);
        }

        imageContainer.setOnTouchListener(new ImageTouchListener(this));

        answersContainer.setVisibility(View.VISIBLE);

        headerText = findViewById(R.id.titleText);

        answersList = findViewById(R.id.answersList);

        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        answersList.setLayoutManager(linearLayoutManager);

        // The explanation is shown only in read mode. Other modes hide it and reset the button to
        // Next.
        if (ExamMode.READ_MODE == getExamMode()) {

            if (currentQuestion.getExplanation() != null && currentQuestion.getExplanation().length() > 0) {
                explanationLayout.setVisibility(View.VISIBLE);
                explanationText.setText(currentQuestion.getExplanation());
            } else {
                explanationLayout.setVisibility(View.GONE);
            }
        } else {
            explanationLayout.setVisibility(View.GONE);
            nextButton.setText(R.string.next_text);
        }

        updateBookmarkIcon();
    }

    @Override
    public void onBackPressed() {
        // Back is blocked during an exam. Leaving goes through the close button's confirmation
        // dialog.
        showToast(this, getString(R.string.complete_exam_before_exit), 0);
    }

    /**
     * On click of navigation button call appropriate functions. Test for mode and perform respective task.
     * @param v this is the view either a button or image in context.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextButton) {
            if (currentQuestion != null) {
                showBannerAdPeriodically();
                // Any option status other than 98 or 99 marks the question as attempted. Outside
                // read mode, a 99 is turned into 98.
                if (currentQuestion.getOptionStatus() != 98 && currentQuestion.getOptionStatus() != 99) {
                    currentQuestion.setAttempted(true);
                } else {
                    if (getExamMode() != ExamMode.READ_MODE) {
                        currentQuestion.setOptionStatus(98);
                    }
                }

                // The question is written back and the drawer list refreshed, so the navigation
                // reflects its new state before moving on.
                questionsById.put(currentQuestion.getId(), currentQuestion);
                ArrayList<Question> questions = new ArrayList<>(questionsById.values());

                navAdapter.setItems(questions);
                navAdapter.notifyDataSetChanged();

                showQuestion(nextQuestionId(getExamMode()));
            } else {
                // currentQuestion is null until the first question has been shown.
                Toast.makeText(this, "Something went wrong! Please restart the exam.", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.backButton) {

            // From question 1 this gives 0, which is ignored, so back does nothing on the first
            // question.
            Integer lastQuestionId = AppPreferences.getInstance(this).getLastLoadedQuestion() - 1;

            if (lastQuestionId > 0) {
                showQuestion(lastQuestionId);
            }
        } else if (v.getId() == R.id.closeButton) {

            AlertDialog backAlert = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_iconmonstr_information_icon)
                    .setTitle("Exit?")
                    .setMessage(getString(R.string.exit_exam_confirm))
                    .setPositiveButton("Exit", new ExitListener(this))
                    .setNegativeButton("Cancel", null)
                    .create();

            backAlert.show();
            ImageView icon = backAlert.findViewById(android.R.id.icon);
            if (icon != null) {
                icon.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
            }
        } else if (v.getId() == R.id.bookmarkButton) {

            // Bookmarking is refused while the stored psd value is empty.
            if(TextUtils.isEmpty(AppPreferences.getInstance(this).getPsd())){
                showToast(activity, getString(R.string.shuffling_please_wait), 0);

            } else {
                if (currentQuestion.isBookmarked()) {
                    currentQuestion.setBookmarked(false);
                    showToast(activity, getString(R.string.question_unmarked), 0);
                } else {
                    currentQuestion.setBookmarked(true);
                    showToast(activity, getString(R.string.question_bookmarked), 0);
                }
                questionsById.put(currentQuestion.getId(), currentQuestion);
                updateBookmarkIcon();
            }
        }
    }

    public void setRemainingMillis(long currentMillis) {
        this.millisTick = currentMillis;
    }

    /**
     * Get current question number based on the current exam mode.
     * Handle each exam mode.
     * Set the question header, question text , option based on the specified question number.
     * Add necessary tooltip.
     * @param questions all questions of the exam by id
     */
    @Override
    public void onQuestionsLoaded(Map<Integer, Question> questions) {
        this.questionsById = questions;
        ArrayList<Question> allQuestions = new ArrayList<>(questionsById.values());

        navAdapter = new ExamQuestionAdapter(this, allQuestions);

        RecyclerView recyclerView = findViewById(R.id.drawer_recycler_view);

        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // specify an adapter
        recyclerView.setAdapter(navAdapter);

        Integer quesNumber = nextQuestionId(getExamMode());

        // A recreated screen shows the question that was on screen before recreation again (in
        // skipped mode nextQuestionId is not last loaded + 1).
        if (!freshStart) {
            quesNumber = AppPreferences.getInstance(this).getLastLoadedQuestion();
        }
        // Only exam mode outside the challenge bank is timed, and so is the skipped mode it turns
        // into (reached here on recreation).
        if ((ExamMode.EXAM_MODE == getExamMode() || ExamMode.SKIPPED_EXAM_MODE == getExamMode()) && !TextUtils.equals("CHALLENGE_BANK", AppPreferences.getInstance(this).getClickedTestId())) {

            // A zero tick means no restored time, so the full duration is used. For example, 20
            // minutes is 20 * 60 * 1000 = 1,200,000 ms.
            if (millisTick == 0) {
                startTimer(AppPreferences.getInstance(this).getTimeSelectedForExam() * 60 * 1000);
            } else {
                startTimer(this.millisTick);
            }
        }
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        //drawer
        drawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new DrawerToggle(
                this,
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        showQuestion(quesNumber);

        //Tool tip logic starts here
        spotlightSteps = new ArrayList<>();

        // The feature tour is built only for exam mode. Its steps point at the bookmark, next,
        // back and close buttons with usage ids "0" to "3".
        if (getExamMode() == ExamMode.EXAM_MODE) {
            try {
                addSpotlightStep(findViewById(R.id.bookmarkButton), "0", "Bookmark", getString(R.string.tooltip_bookmark));

                addSpotlightStep(findViewById(R.id.nextButton), "1", "Next", getString(R.string.tooltip_next_btn));

                addSpotlightStep(findViewById(R.id.backButton), "2", "Back", getString(R.string.tooltip_previous_btn));

                addSpotlightStep(findViewById(R.id.closeButton), "3", "Exit", getString(R.string.tooltip_close_btn));

                showSpotlight();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("SPOTLIGHT EXCEPTION", "exception on spotlight", e);
            }
        }
    }
}
