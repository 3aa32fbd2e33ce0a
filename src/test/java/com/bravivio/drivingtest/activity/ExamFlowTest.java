/*
 * Walks the exam screens under Robolectric, reusing AccountsTest's helpers. cars() caches
 * California's car tests. The tests then open EHActivity, ESActivity, EActivity, EStActivity and
 * StActivity from captured intents and answer questions. They check the running exam through
 * ExamStore and prefs, and the personal sets through the server. Screens pass state through prefs
 * (clicked state, vehicle type, test id, loading mode), so helpers set it before starting a screen
 * and read it back after. Queued work is settled by idling the main looper or polling with
 * waitUntil before each assertion.
 */
package com.bravivio.drivingtest.activity;

import static com.bravivio.drivingtest.activity.AccountsTest.app;
import static com.bravivio.drivingtest.activity.AccountsTest.dialog;
import static com.bravivio.drivingtest.activity.AccountsTest.message;
import static com.bravivio.drivingtest.activity.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bravivio.drivingtest.AppTest;
import com.bravivio.drivingtest.R;
import com.github.mikephil.charting.data.Entry;
import com.wooplr.spotlight.SpotlightView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.adapter.StatisticsAdapter;
import app.adapter.TopicGridAdapter;
import enums.ExamMode;
import model.ExamProgress;
import model.Question;
import network.HttpClientHolder;
import repository.ExamStore;
import repository.QuestionRepository;
import util.GsonProvider;

/** The exam jobs as a new user goes through them: tests list, start, exam, results, statistics, personal sets. */
public class ExamFlowTest extends AppTest {

    /**
     * Runs the main-looper tasks due now, such as adapter binding and posted listener work,
     * without moving the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike AccountsTest.click, idles afterwards so whatever the listener posted has run before
     * the caller asserts.
     */
    static void click(Activity a, int id) {
        AccountsTest.click(a, id);
        idle();
    }

    /**
     * Class name of the screen the activity starts next, waiting until it has been started.
     */
    static String next(Activity a) throws Exception {
        return waitForStart(a).getComponent().getClassName();
    }

    static void press(int which) throws Exception {
        AccountsTest.press(dialog(), which);
    }

    /** California's car tests, cached as the splash screen caches them. */
    static void cars() throws Exception {
        prefs().setClickedState("California");
        prefs().setClickedVehicleType("P");
        // Fills QuestionRepository for the state and vehicle type just set, so later screens find
        // the test list.
        QuestionRepository.getInstance().fetchQuestions(app());
    }

    /** The running exam as ExamStore holds it. */
    static Map<Integer, Question> store() {
        // loadQuestions hands its result to a callback; collecting it and idling lets this return
        // it directly, and out.get(0) throws if the callback has not run.
        final List<Map<Integer, Question>> out = new ArrayList<>();
        ExamStore.getInstance(app()).loadQuestions(out::add);
        idle();
        return out.get(0);
    }

    static ExamMode mode() {
        // The loading mode is kept in prefs as JSON and parsed back into the enum.
        return GsonProvider.getGson().fromJson(prefs().getLoadingMode(), ExamMode.class);
    }

    static EHActivity tests() throws Exception {
        EHActivity list = start(EHActivity.class);
        // Rows can only be clicked once the list screen has loaded its tests.
        waitUntil(() -> list.tests.size() > 0);
        return list;
    }

    static void row(EHActivity list, int position) throws Exception {
        RecyclerView rows = list.findViewById(R.id.testsList);
        // A row has a view holder only once laid out, so it is scrolled to and the looper idled
        // first; otherwise the lookup returns null.
        rows.scrollToPosition(position);
        idle();
        ((TopicGridAdapter.TopicViewHolder) rows.findViewHolderForAdapterPosition(position)).layout.performClick();
        idle();
    }

    /** Starts the test from the start screen, in read mode (0 minutes) or timed; returns the exam screen. */
    static ActivityController<EActivity> exam(String testId, int minutes) throws Exception {
        prefs().setClickedTestId(testId);
        ESActivity start = start(ESActivity.class);
        ((RadioButton) start.findViewById(minutes == 0 ? R.id.readModeOption : R.id.timedExamOption)).setChecked(true);
        ((SeekBar) start.findViewById(R.id.timeSeekBar)).setProgress(minutes - 30);
        click(start, R.id.startExam);
        // Built with a controller rather than start so the tests can recreate the exam screen.
        ActivityController<EActivity> exam = Robolectric.buildActivity(EActivity.class, waitForStart(start)).setup();
        idle();
        return exam;
    }

    static void choose(EActivity exam, int option) {
        idle();
        ((RecyclerView) exam.findViewById(R.id.answersList)).getChildAt(option).performClick();
        idle();
    }

    /** The results screen the exam screen opens. */
    static EStActivity results(EActivity exam) throws Exception {
        assertEquals(EStActivity.class.getName(), next(exam));
        EStActivity results = start(EStActivity.class);
        waitUntil(() -> results.findViewById(R.id.examBackButton).hasOnClickListeners());
        return results;
    }

    /** Answers each question (-1 passes it over), confirms the end, then opens the results screen. */
    static EStActivity answer(EActivity exam, int... choices) throws Exception {
        for (int choice : choices) {
            if (choice >= 0) {
                choose(exam, choice);
            }
            click(exam, R.id.nextButton);
        }
        // The end may or may not raise a confirmation dialog, so one is confirmed only if it is
        // showing.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            press(AlertDialog.BUTTON_POSITIVE);
        }
        return results(exam);
    }

    /** A timed (30 minutes) run of the test, 65 seconds long, closed from the exam screen. */
    static EStActivity take(String testId, int... choices) throws Exception {
        EActivity exam = exam(testId, 30).get();
        // 65 seconds on the clock give the run a known length, which results() checks as 1 min 5
        // or 6 sec.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        for (int choice : choices) {
            if (choice >= 0) {
                choose(exam, choice);
            }
            click(exam, R.id.nextButton);
        }
        // Closing early asks for confirmation, and confirming ends the exam with the answers so
        // far.
        click(exam, R.id.closeButton);
        assertEquals("The exam will end now: your answers so far are kept and its results are shown. Do you want to exit?", message(dialog()));
        press(AlertDialog.BUTTON_POSITIVE);
        return results(exam);
    }

    static List<String> texts(Map<Integer, Question> questions) {
        List<String> texts = new ArrayList<>();
        for (Map.Entry<Integer, Question> q : questions.entrySet()) {
            // Keys must run 1, 2, 3 in the map's order; a gap or a different order fails the
            // assertion.
            assertEquals(texts.size() + 1, (int) q.getKey());
            texts.add(q.getValue().getText());
        }
        return texts;
    }

    /** Waits for the results screen's upload to end. */
    static void uploaded() throws Exception {
        // The results screen shows a progress dialog while uploading, so the wait ends when the
        // latest dialog is no longer showing.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The questions of FAVORITE or CHALLENGE_BANK as the server serves them now. */
    static List<String> bank(String set) throws Exception {
        // The set is chosen through the clicked test id and then loaded from the server.
        prefs().setClickedTestId(set);
        List<String> texts = new ArrayList<>();
        for (Question q : QuestionRepository.getInstance().loadQuestions(app())) {
            texts.add(q.getText());
        }
        return texts;
    }

    static SpotlightView spot(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // A shown SpotlightView is the last child of the decor view; any other last child means no
        // tour step is open.
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof SpotlightView ? (SpotlightView) last : null;
    }

    @Test
    public void testsList() throws Exception {
        cars();
        EHActivity list = tests();
        // The title is built from the clicked state.
        assertEquals("California Practice Tests", list.getSupportActionBar().getTitle().toString());
        List<String> names = new ArrayList<>();
        for (ExamProgress test : list.tests) {
            names.add(test.getTestName());
        }
        // The two personal sets come first, then the manual and the tests; the row positions below
        // index into this order.
        assertEquals(Arrays.asList("Favorites", "Challenge Bank", "Driver's Manual", "Practice Test 1", "Road Signs 1"), names);
        // Position 4, Road Signs 1, opens ESActivity with no saved progress and stores CA-P2 and
        // its name as the clicked test.
        row(list, 4);
        Intent start = shadowOf(list).getNextStartedActivity();
        assertEquals(ESActivity.class.getName(), start.getComponent().getClassName());
        assertFalse(start.hasExtra("EXAM_PROGRESS"));
        assertEquals("CA-P2", prefs().getClickedTestId());
        assertEquals("Road Signs 1", prefs().getClickedTestName());
        // Position 2, the manual, opens PdfActivity.
        row(list, 2);
        assertEquals(PdfActivity.class.getName(), next(list));
        // For a user with nothing saved, Favorites and Challenge Bank start nothing and only show
        // the shuffling toast.
        for (int personal : new int[]{0, 1}) {
            ShadowToast.reset();
            row(list, personal);
            assertEquals(app().getString(R.string.shuffling_please_wait), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void examStart() throws Exception {
        cars();
        prefs().setClickedTestId("CA-P1");
        ESActivity start = start(ESActivity.class);
        // examFlags opens an info dialog, which its cancel view closes.
        click(start, R.id.examFlags);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.cancel).performClick();
        assertFalse(info.isShowing());
        // The options stay hidden until timed mode is chosen, then show a default of 30 minutes.
        assertEquals(View.GONE, start.findViewById(R.id.examOptions).getVisibility());
        ((RadioButton) start.findViewById(R.id.timedExamOption)).setChecked(true);
        assertEquals(View.VISIBLE, start.findViewById(R.id.examOptions).getVisibility());
        assertEquals("30 minutes", text(start, R.id.durationText));
        SeekBar seek = start.findViewById(R.id.timeSeekBar);
        // Progress 99 shows 90 minutes, so the bar tops out 60 above 30; progress 15 then gives 45
        // minutes, which is saved in prefs.
        seek.setProgress(99);
        assertEquals("90 minutes", text(start, R.id.durationText));
        seek.setProgress(15);
        click(start, R.id.startExam);
        assertEquals(EActivity.class.getName(), next(start));
        assertEquals(45, (int) prefs().getTimeSelectedForExam());
        // A timed start stores EXAM_MODE and fills ExamStore with CA-P1's questions in order.
        assertEquals(ExamMode.EXAM_MODE, mode());
        assertEquals("When may you drive faster than the posted speed limit?", texts(store()).get(0));

        // a saved result: its test row carries it, and the start screen resumes it in read mode
        take("CA-P1", 0, 2, -1, 1);
        EHActivity list = tests();
        // Row 3 is Practice Test 1, which now hands its saved progress to the start screen.
        row(list, 3);
        ESActivity resume = start(ESActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals(app().getString(R.string.resume_mock_exam_option), text(resume, R.id.readModeOption));
        ((RadioButton) resume.findViewById(R.id.readModeOption)).setChecked(true);
        click(resume, R.id.startExam);
        assertEquals(EActivity.class.getName(), next(resume));
        assertEquals(ExamMode.READ_MODE, mode());
        List<Integer> chosen = new ArrayList<>();
        for (Question q : store().values()) {
            chosen.add(q.getSelectedChoice());
            assertTrue(q.isAnswered());
        }
        // The saved choices come back in order; the passed-over question holds
        // Question.PASSED_OVER and still counts as answered.
        assertEquals(Arrays.asList(0, 2, Question.PASSED_OVER, 1), chosen);
    }

    @Test
    public void timedExam() throws Exception {
        cars();
        ActivityController<EActivity> controller = exam("CA-P2", 45);
        EActivity exam = controller.get();
        // CA-P2 has three questions, and the timer reads 45:00 or 44:59 depending on whether a
        // second has ticked.
        assertEquals("1 | 3", text(exam, R.id.questionLabel));
        assertEquals("What must you do at this sign?", text(exam, R.id.titleText));
        assertTrue(text(exam, R.id.titleNumber).matches("45:00|44:59"));
        assertNotNull(((ImageView) exam.findViewById(R.id.questionImage)).getDrawable());
        // the tour: bookmark, next, back, exit, once each
        for (String heading : new String[]{"Bookmark", "Next", "Back", "Exit"}) {
            // Each tour step's heading is the first child of the spotlight's first child; clicking
            // the spotlight moves on until none is left.
            TextView title = (TextView) ((ViewGroup) spot(exam).getChildAt(0)).getChildAt(0);
            assertEquals(heading, title.getText().toString());
            spot(exam).performClick();
        }
        assertNull(spot(exam));

        // A touch down on the image container opens a zoom dialog showing the image.
        exam.findViewById(R.id.imageContainer).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) zoom.findViewById(R.id.image)).getDrawable());
        zoom.findViewById(R.id.cancel).performClick();
        assertFalse(zoom.isShowing());

        // The test holds the Question object from the store and sees the screen's changes to it,
        // so the store hands out the objects the screen edits.
        Question first = store().get(1);
        // Choosing option 2 selects it and turns Next into Confirm; choosing it again clears it
        // back to NOT_CHOSEN.
        choose(exam, 2);
        assertEquals(2, first.getSelectedChoice());
        assertEquals("Confirm", text(exam, R.id.nextButton));
        choose(exam, 2);
        assertEquals(Question.NOT_CHOSEN, first.getSelectedChoice());
        assertEquals("Next", text(exam, R.id.nextButton));
        choose(exam, 2);
        // With the choice made again, Next moves to question 2; Back returns to 1 and Next goes
        // forward once more.
        click(exam, R.id.nextButton);
        assertEquals("2 | 3", text(exam, R.id.questionLabel));
        click(exam, R.id.backButton);
        assertEquals("1 | 3", text(exam, R.id.questionLabel));
        click(exam, R.id.nextButton);

        // recreated: the same question, the countdown goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String left = text(exam, R.id.titleNumber);
        assertTrue(left.matches("44:50|44:49"));
        // Recreation keeps the current question and the remaining time instead of restarting them.
        controller.recreate();
        exam = controller.get();
        idle();
        assertEquals("2 | 3", text(exam, R.id.questionLabel));
        assertEquals(left, text(exam, R.id.titleNumber));

        click(exam, R.id.nextButton);
        choose(exam, 0);
        // No user has signed in here; the press shows the shuffling toast and leaves question 3
        // unbookmarked, unlike the signed-in run in results().
        click(exam, R.id.bookmarkButton);
        assertEquals(app().getString(R.string.shuffling_please_wait), ShadowToast.getTextOfLatestToast());
        assertFalse(store().get(3).isBookmarked());
        // Question 2 was passed with no answer, so Next on the last question offers "Attempt
        // Skipped", which goes back to question 2 and switches to SKIPPED_EXAM_MODE.
        click(exam, R.id.nextButton);
        assertEquals("Attempt Skipped", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2 | 3", text(exam, R.id.questionLabel));
        assertEquals(ExamMode.SKIPPED_EXAM_MODE, mode());
        // The skipped mode and question also survive recreation.
        controller.recreate();
        exam = controller.get();
        idle();
        assertEquals("2 | 3", text(exam, R.id.questionLabel));

        // the drawer: a summary row, then one row per question that jumps to it
        RecyclerView drawer = exam.findViewById(R.id.drawer_recycler_view);
        idle();
        // Position 0 is the summary, counting one skipped question and one wrong answer so far.
        View summary = drawer.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Skipped [1]", ((TextView) summary.findViewById(R.id.text_title_skipped)).getText().toString());
        assertEquals("Wrong [1]", ((TextView) summary.findViewById(R.id.text_title_wrong)).getText().toString());
        // Question rows start after the summary, so position 3 jumps to question 3.
        drawer.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.linear_container).performClick();
        assertEquals("3 | 3", text(exam, R.id.questionLabel));

        // Letting the full 45 minutes run out ends the exam and opens EStActivity with no press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(45));
        assertEquals(EStActivity.class.getName(), next(exam));
    }

    @Test
    public void results() throws Exception {
        cars();
        // The signed-in email is kept to read the server's statistics later.
        String email = signIn();
        EActivity exam = exam("CA-P1", 30).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        // Signed in, bookmarking question 1 succeeds.
        click(exam, R.id.bookmarkButton);
        assertEquals(app().getString(R.string.question_bookmarked), ShadowToast.getTextOfLatestToast());
        // Choices 1, 0, 0, 1 get three of four right: 75.0, three in category two and one in
        // category three, below the 80% pass mark.
        EStActivity results = answer(exam, 1, 0, 0, 1);
        assertEquals("75.0", text(results, R.id.scoreText));
        assertEquals("3", text(results, R.id.categoryTwoCountText));
        assertEquals("1", text(results, R.id.categoryThreeCountText));
        assertEquals("0", text(results, R.id.categoryOneCountText));
        assertEquals("Needs improvement.\n(Passing score is 80%.)", text(results, R.id.resultMessageText));
        // 65 idled seconds plus the answering give 1 min 5 or 6 sec.
        assertTrue(text(results, R.id.examCodeText).matches("Your time: 1 min [56] sec"));
        assertEquals("See all your results (1 saved)", text(results, R.id.recentExamText));
        // the upload: the bookmarked question is a favourite, the wrong one in the challenge bank
        uploaded();
        // Only the bookmarked question becomes a favourite, and only the wrong one goes into the
        // challenge bank.
        assertEquals(Arrays.asList("When may you drive faster than the posted speed limit?"), bank("FAVORITE"));
        assertEquals(Arrays.asList("Two cars reach a four-way stop at the same time. Who goes first?"), bank("CHALLENGE_BANK"));

        click(results, R.id.openAsPremiumText);
        assertEquals(IabActivity.class.getName(), next(results));
        click(results, R.id.examnotesAzCard);
        assertEquals(StActivity.class.getName(), next(results));
        // Back returns to EHActivity with CLEAR_TOP, dropping the screens above it.
        click(results, R.id.examBackButton);
        Intent back = waitForStart(results);
        assertEquals(EHActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // read mode: no score, nothing saved, the answered ids uploaded
        results = answer(exam("CA-P2", 0).get(), -1, -1, -1);
        // Read mode hides the score and saves nothing, so the count stays 1.
        assertEquals(View.GONE, results.findViewById(R.id.scoreLayout).getVisibility());
        assertEquals("See all your results (1 saved)", text(results, R.id.recentExamText));
        uploaded();
        // The three passed-over questions are uploaded as answered ids -1, -2 and -3 under the
        // state|test key.
        assertTrue(server.statistics(email, "California|CA-P2").get(0).contains("\"answeredIds\":[\"-1\",\"-2\",\"-3\"]"));
    }

    @Test
    public void statistics() throws Exception {
        cars();
        take("CA-P1", 1, 2, 0, 1);
        // a closed statistics screen is no longer handed the saved results
        ActivityController<StActivity> closed = Robolectric.buildActivity(StActivity.class).setup();
        // The adapter is taken before the screen is destroyed, to compare after the next result is
        // saved.
        RecyclerView closedRows = closed.get().findViewById(R.id.recycler_view);
        RecyclerView.Adapter<?> shown = closedRows.getAdapter();
        closed.pause().stop().destroy();
        take("CA-P2", 2, 1, -1);
        // The second result did not replace the destroyed screen's adapter.
        assertSame(shown, closedRows.getAdapter());
        StActivity stats = start(StActivity.class);
        RecyclerView rows = stats.findViewById(R.id.recycler_view);
        idle();
        List<Float> scores = new ArrayList<>();
        for (Entry e : ((StatisticsAdapter.ChartViewHolder) rows.findViewHolderForAdapterPosition(0)).chart.getData().getDataSet().getEntries()) {
            scores.add(e.getY());
        }
        // One chart point per saved result: 100 for CA-P1, and 33 for CA-P2, where one of three is
        // right.
        assertEquals(Arrays.asList(100f, 33f), scores);
        rows.scrollToPosition(1);
        idle();
        // Row 1 shows CA-P2's result: one right, one wrong, one passed over, 33%, with the bar at
        // 33.
        StatisticsAdapter.ExamViewHolder row = (StatisticsAdapter.ExamViewHolder) rows.findViewHolderForAdapterPosition(1);
        assertEquals("1 1 1 33%", row.correctCountText.getText() + " " + row.wrongCountText.getText() + " "
                + row.skippedCountText.getText() + " " + row.percentText.getText());
        assertEquals(33, row.correctBar.getProgress());

        // the row reopens the test in read mode with the saved answers
        row.detailsLayout.performClick();
        // Its details reopen CA-P2 in EActivity in read mode with the saved answers.
        assertEquals(EActivity.class.getName(), next(stats));
        assertEquals(ExamMode.READ_MODE, mode());
        assertEquals("CA-P2", prefs().getClickedTestId());
        EActivity exam = start(EActivity.class);
        idle();
        assertEquals("1 | 3", text(exam, R.id.questionLabel));
        // Read mode hides the timer and shows the explanation and the answers, with the right
        // option, index 2, in green.
        assertEquals(View.GONE, exam.findViewById(R.id.titleNumber).getVisibility());
        assertTrue(store().get(1).isAnswered());
        assertEquals("Stop completely at the limit line, crosswalk or edge of the crossing road.", text(exam, R.id.explanationText));
        assertEquals(View.VISIBLE, exam.findViewById(R.id.answersCard).getVisibility());
        TextView right = ((RecyclerView) exam.findViewById(R.id.answersList)).getChildAt(2).findViewById(R.id.text_option);
        assertEquals(app().getColor(R.color.green), right.getCurrentTextColor());
    }

    /** A load that fails closes its progress dialog, says so, and opens nothing. */
    static void failed(Activity a) throws Exception {
        // Polls for the request_failed toast; the reset at the end clears it so the next call
        // waits for a fresh toast.
        waitUntil(() -> app().getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        ShadowToast.reset();
    }

    @Test
    public void failedLoads() throws Exception {
        cars();
        signIn();
        take("CA-P1", 1, 2, 0, 1);
        String base = System.getProperty("server.url");
        try {
            // A saved result already exists; pointing the client at a port that refuses
            // connections makes each load below fail, and finally puts the address back.
            System.setProperty("server.url", "http://127.0.0.1:1");
            ESActivity start = start(ESActivity.class);
            ((RadioButton) start.findViewById(R.id.readModeOption)).setChecked(true);
            click(start, R.id.startExam);
            failed(start);
            // a saved result reopened from the statistics screen
            StActivity stats = start(StActivity.class);
            RecyclerView rows = stats.findViewById(R.id.recycler_view);
            idle();
            ((StatisticsAdapter.ExamViewHolder) rows.findViewHolderForAdapterPosition(1)).detailsLayout.performClick();
            failed(stats);
            EHActivity list = tests();
            // Favorites, row 0, also loads through the server for a signed-in user.
            row(list, 0);
            failed(list);
        } finally {
            System.setProperty("server.url", base);
        }
    }

    @Test
    public void favouritesAndChallengeBank() throws Exception {
        cars();
        signIn();
        EHActivity list = tests();
        // Signed in but with nothing saved, Favorites shows the practise message dialog and opens
        // nothing.
        row(list, 0);
        assertEquals(app().getString(R.string.practise_msg), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(list).getNextStartedActivity());

        // Statistics written straight to the server for CA-P2: bookmarked "3,1", challenge bank
        // "2,3,-3".
        HttpClientHolder.getInstance().setExamStatistics(app(), "California|CA-P2", "{\"bookmarked\":\"3,1\",\"challenge_bank\":\"2,3,-3\"}");
        row(list, 0);
        assertEquals(EActivity.class.getName(), next(list));
        // Favorites come back in question order, 1 then 3, though stored as "3,1".
        assertEquals(Arrays.asList("What must you do at this sign?", "This sign tells you:"), texts(store()));
        // no exam taken yet (no mode, no time): question 1, and it waits for an answer
        EActivity exam = start(EActivity.class);
        // Five idle minutes leave it on question 1 with nothing started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("1 | 2", text(exam, R.id.questionLabel));
        assertNull(shadowOf(exam).getNextStartedActivity());
        row(list, 1);
        assertEquals(EActivity.class.getName(), next(list));
        assertEquals("CHALLENGE_BANK", prefs().getClickedTestId());
        // Of the three challenge-bank ids only one question comes back.
        assertEquals(Arrays.asList("This sign means:"), texts(store()));

        // a timed exam that ends in skipped mode: both sets still open on their question 1
        exam = exam("CA-P2", 30).get();
        // Question 1 is passed with no answer, 2 and 3 answered with option 0, and the two dialogs
        // at the end are each confirmed, leaving SKIPPED_EXAM_MODE.
        click(exam, R.id.nextButton);
        choose(exam, 0);
        click(exam, R.id.nextButton);
        choose(exam, 0);
        click(exam, R.id.nextButton);
        press(AlertDialog.BUTTON_POSITIVE);
        click(exam, R.id.nextButton);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(ExamMode.SKIPPED_EXAM_MODE, mode());
        results(exam);
        uploaded();
        // Each set then opens in EXAM_MODE at question 1; only the "1 | " prefix is checked, since
        // the set sizes are not fixed here.
        for (int set : new int[]{0, 1}) {
            list = tests();
            row(list, set);
            assertEquals(EActivity.class.getName(), next(list));
            exam = start(EActivity.class);
            assertEquals(ExamMode.EXAM_MODE, mode());
            assertEquals("1 | ", text(exam, R.id.questionLabel).substring(0, 4));
        }
    }
}
