/*
 * Pins the exam rules through the app's own store, preferences and screens: how a chosen answer
 * maps to a status, how the score and pass mark come out, which question comes next, how the time
 * taken is read back from the timer, how an exam map is built, and how the Challenge Bank keeps
 * wrong answers. Most tests seed an exam with exam(), open EActivity or EStActivity on it, run the
 * main looper with idle(), and then read views or preferences. Helpers from ExamFlowTest and
 * AccountsTest drive the taps, dialogs and uploads.
 */
package com.bravivio.drivingtest.activity;

import static com.bravivio.drivingtest.activity.ExamFlowTest.answer;
import static com.bravivio.drivingtest.activity.AccountsTest.app;
import static com.bravivio.drivingtest.activity.ExamFlowTest.bank;
import static com.bravivio.drivingtest.activity.ExamFlowTest.cars;
import static com.bravivio.drivingtest.activity.ExamFlowTest.choose;
import static com.bravivio.drivingtest.activity.ExamFlowTest.click;
import static com.bravivio.drivingtest.activity.AccountsTest.dialog;
import static com.bravivio.drivingtest.activity.ExamFlowTest.idle;
import static com.bravivio.drivingtest.activity.ExamFlowTest.next;
import static com.bravivio.drivingtest.activity.ExamFlowTest.press;
import static com.bravivio.drivingtest.activity.ExamFlowTest.row;
import static com.bravivio.drivingtest.activity.ExamFlowTest.take;
import static com.bravivio.drivingtest.activity.ExamFlowTest.tests;
import static com.bravivio.drivingtest.activity.AccountsTest.text;
import static com.bravivio.drivingtest.activity.ExamFlowTest.texts;
import static com.bravivio.drivingtest.activity.ExamFlowTest.uploaded;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravivio.drivingtest.AppTest;
import com.bravivio.drivingtest.R;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import enums.ExamMode;
import model.Question;
import repository.ExamStore;
import util.GsonProvider;

/** The rules the exam jobs rest on. */
public class ExamRulesTest extends AppTest {

    /**
     * Texts of the first three questions of test CA-P1, in the order the Challenge Bank lists them
     * after the runs below.
     */
    private static final String CA_Q1 = "When may you drive faster than the posted speed limit?";
    private static final String CA_Q2 = "Two cars reach a four-way stop at the same time. Who goes first?";
    private static final String CA_Q3 = "A red traffic light is flashing. You must:";

    /** A question with three options, the first right, and the given choice. */
    static Question question(int id, int chosen) {
        // Built from JSON so that id, text, choices and correctIndex are set without setters; the
        // text is Q plus the id, so question 7 reads Q7, and choice 0 is always the right one.
        Question q = GsonProvider.getGson().fromJson("{\"id\":" + id + ",\"text\":\"Q" + id
                + "\",\"choices\":[\"a\",\"b\",\"c\"],\"correctIndex\":0}", Question.class);
        q.setSelectedChoice(chosen);
        return q;
    }

    /** Puts a finished or running exam of these choices in the store, in the given mode (timed 30 minutes). */
    static void exam(ExamMode mode, int... choices) {
        // Ids run from 1 in the order of the choices, so exam(mode, 0, 2) stores question 1
        // answered right and question 2 answered wrong.
        List<Question> list = new ArrayList<>();
        for (int choice : choices) {
            list.add(question(list.size() + 1, choice));
        }
        ExamStore.getInstance(app()).saveQuestions(list);
        // The mode is stored in its Gson JSON form, and the last loaded question is reset to 0 so
        // each exam starts from the same point, whatever an earlier call left.
        prefs().setLoadingMode(GsonProvider.getGson().toJson(mode));
        prefs().setTimeSelectedForExam(30);
        prefs().setLastLoadedQuestion(0);
        prefs().setClickedTestId("CA-P1");
    }

    static EActivity screen(ExamMode mode, int... choices) {
        exam(mode, choices);
        // The screen reads what exam() stored, so the store must be filled before it starts.
        EActivity screen = start(EActivity.class);
        idle();
        return screen;
    }

    @Test
    public void questionStatus() {
        // passed over, right, wrong, none chosen, a choice the question lacks
        int[] chosen = {Question.PASSED_OVER, 0, 2, Question.NOT_CHOSEN, 3};
        // One expected status for each entry of chosen: 1 passed over, 2 right, 3 wrong, and 0
        // both for no choice and for index 3, which lies beyond the three options.
        int[] status = {1, 2, 3, 0, 0};
        for (int i = 0; i < chosen.length; i++) {
            assertEquals(status[i], question(1, chosen[i]).getStatus());
        }
    }

    @Test
    public void scoreAndPassMark() throws Exception {
        String fail = "Needs improvement.\n(Passing score is 80%.)";
        // The score is the share answered right out of all questions, passed-over ones included: 4
        // of 5 gives 80.0 and passes, 3 of 4 gives 75.0, 2 of 3 (66.7%) shows as 67.0, and 0 of 2
        // gives 0.0.
        Object[][] cases = {
                {new int[]{0, 0, 0, 0, 1}, "80.0", "Hurray! You passed the test!"},
                {new int[]{0, 0, 0, 1}, "75.0", fail},
                {new int[]{0, 0, Question.PASSED_OVER}, "67.0", fail},
                {new int[]{1, Question.PASSED_OVER}, "0.0", fail}};
        for (Object[] c : cases) {
            exam(ExamMode.EXAM_MODE, (int[]) c[0]);
            EStActivity results = start(EStActivity.class);
            idle();
            assertEquals(c[1], text(results, R.id.scoreText));
            assertEquals(c[2], text(results, R.id.resultMessageText));
        }
    }

    @Test
    public void nextQuestion() throws Exception {
        // right, passed over, right, not yet seen
        EActivity exam = screen(ExamMode.EXAM_MODE, 0, Question.PASSED_OVER, 0, Question.NOT_CHOSEN);
        // From last loaded 0, both modes give question 2; from 2, the plain mode gives 3 while the
        // skipped mode gives 0, as no passed-over question lies after 2; from 4, the plain mode
        // gives 5, one past the last question.
        assertEquals(2, (int) exam.nextQuestionId(ExamMode.EXAM_MODE));
        assertEquals(2, (int) exam.nextQuestionId(ExamMode.SKIPPED_EXAM_MODE));
        prefs().setLastLoadedQuestion(2);
        assertEquals(3, (int) exam.nextQuestionId(ExamMode.EXAM_MODE));
        assertEquals(0, (int) exam.nextQuestionId(ExamMode.SKIPPED_EXAM_MODE));
        prefs().setLastLoadedQuestion(4);
        assertEquals(5, (int) exam.nextQuestionId(ExamMode.EXAM_MODE));

        // past the last question: passed-over ones are offered, then walked, then the end is confirmed
        exam.showQuestion(4);
        choose(exam, 1);
        click(exam, R.id.nextButton);
        // Answering the last question while question 2 is still passed over first offers the
        // Attempt Skipped choice.
        assertEquals("Attempt Skipped", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        // Its positive button goes back to the passed-over question, shown as 2 of 4; going on
        // from there, no passed-over question is left, so Finish is asked.
        assertEquals("2 | 4", text(exam, R.id.questionLabel));
        click(exam, R.id.nextButton);
        assertEquals("Finish", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // with nothing passed over, the end is confirmed at once
        dialog().dismiss();
        exam = screen(ExamMode.EXAM_MODE, 0, 1, 0);
        exam.showQuestion(3);
        click(exam, R.id.nextButton);
        assertEquals("Finish", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(EStActivity.class.getName(), next(exam));
    }

    @Test
    public void timeTaken() throws Exception {
        EActivity exam = screen(ExamMode.EXAM_MODE, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String left = text(exam, R.id.titleNumber);
        exam.finishExam();
        // The countdown may have ticked once more by the end of the ten seconds and show 29:49;
        // the time taken is 30 minutes less what the timer shows.
        assertEquals(left.equals("29:50") ? "0 min 10 sec" : "0 min 11 sec", prefs().getTimeTakenToFinishExam());
        // minutes and seconds taken from what the timer shows
        String[][] cases = {{"12:20", "17 min 40 sec"}, {"00:01", "29 min 59 sec"}};
        // 30:00 less 12:20 is 17:40, and 30:00 less 00:01 is 29:59.
        for (String[] c : cases) {
            ((TextView) exam.findViewById(R.id.titleNumber)).setText(c[0]);
            exam.finishExam();
            assertEquals(c[1], prefs().getTimeTakenToFinishExam());
        }
        // read mode takes no time
        screen(ExamMode.READ_MODE, 0).finishExam();
        // Finishing in read mode leaves the stored time as the last case set it.
        assertEquals("29 min 59 sec", prefs().getTimeTakenToFinishExam());
    }

    @Test
    public void buildExamNumbersFromOne() {
        List<Map<Integer, Question>> built = new ArrayList<>();
        // The second call passes null and must still deliver a map, an empty one.
        ExamStore.getInstance(app()).buildExam(built::add, Arrays.asList(question(7, 0), question(3, 0), question(9, 0)));
        ExamStore.getInstance(app()).buildExam(built::add, null);
        // The checks come after idle(); the first map keeps the given order 7, 3, 9.
        idle();
        assertEquals(Arrays.asList("Q7", "Q3", "Q9"), texts(built.get(0)));
        assertEquals(0, built.get(1).size());
    }

    @Test
    public void challengeBankKeepsWrongAnswersUntilRight() throws Exception {
        cars();
        signIn();
        // Q1 to Q3 wrong, Q4 right
        take("CA-P1", 0, 0, 1, 1);
        uploaded();
        // Q4 was answered right, so only the three wrong ones enter the bank.
        assertEquals(Arrays.asList(CA_Q1, CA_Q2, CA_Q3), bank("CHALLENGE_BANK"));
        // Q1 right now, Q2 wrong again, Q3 passed over
        take("CA-P1", 1, 0, -1, 1);
        uploaded();
        // Q1, now right, leaves the bank; Q2, wrong again, is still listed only once; Q3, passed
        // over this time, stays.
        assertEquals(Arrays.asList(CA_Q2, CA_Q3), bank("CHALLENGE_BANK"));
        // a Challenge Bank run: its ids are positions in the set; Q2 right, Q3 wrong
        EHActivity list = tests();
        row(list, 1);
        assertEquals(EActivity.class.getName(), next(list));
        answer(start(EActivity.class), 2, 1);
        uploaded();
        // Q2, answered right in the bank's own run, leaves the bank, and Q3 stays.
        assertEquals(Collections.singletonList(CA_Q3), bank("CHALLENGE_BANK"));
    }
}
