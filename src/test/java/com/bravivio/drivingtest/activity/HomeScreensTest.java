/*
 * Drives the home screens: the state grid and its last-state shortcut, the double back press to
 * exit, the vehicle-type choice in ECActivity, the UK home UKECActivity, and the rating prompt's
 * count of starts. Each test opens screens with start(), taps views, and reads the next started
 * Intent, the stored choices in prefs(), or the dialogs and toasts Robolectric recorded. The
 * rating prompt keeps its counts in the ratingDialog shared preferences, which the tests seed or
 * clear to fix where the count stands.
 */
package com.bravivio.drivingtest.activity;

import static com.bravivio.drivingtest.activity.AccountsTest.*;
import static com.bravivio.drivingtest.activity.StartupTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravivio.drivingtest.AppTest;
import com.bravivio.drivingtest.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import repository.QuestionRepository;

/** The home screens: HActivity (this variant's), ECActivity, UKECActivity, and the rating prompt. */
public class HomeScreensTest extends AppTest {

    /**
     * Store link that the rating prompt's five-star button opens.
     */
    private static final String STORE = "market://details?id=com.bravivio.drivingtest";

    /** Turns the carousel to the last page; returns the drawables of its dots. */
    static int[] dots(BaseActivity screen, int dotsId) {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(3);
        // Each dot's drawable is read back as the resource it was made from, so tests compare
        // resource ids; on page 3 of 4, only the last dot should be the selected one.
        LinearLayout dots = screen.findViewById(dotsId);
        int[] res = new int[dots.getChildCount()];
        for (int i = 0; i < res.length; i++) {
            res[i] = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
        }
        return res;
    }

    static String opened() {
        Intent next = started();
        // Null when started() finds no Intent.
        return next == null ? null : next.getComponent().getClassName();
    }

    static void offline() {
        // With no active network, the screens take their offline path.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The rating prompts shown so far (progress dialogs are no AlertDialog of AndroidX). */
    static AlertDialog[] ratings() {
        // Only AndroidX AlertDialogs are kept, which leaves out the progress dialogs that are also
        // recorded.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).toArray(AlertDialog[]::new);
    }

    @Test
    public void homeStatesShortcutAndBack() throws Exception {
        HActivity home = start(HActivity.class);
        // nothing prefetched yet: the home screen fetches the exams itself
        waitUntil(() -> prefs().getAllExams().contains("CA-P1"));
        int g = R.drawable.ic_dot_grey;
        assertEquals("[" + g + ", " + g + ", " + g + ", " + R.drawable.ic_dot_selected + "]",
                java.util.Arrays.toString(dots(home, R.id.dotsContainer)));
        // With no state picked yet, the shortcut to the last state is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.infoLayout).getVisibility());
        RecyclerView grid = home.findViewById(R.id.Rv);
        assertEquals(3, grid.getChildCount());
        View newYork = grid.getChildAt(1);
        assertEquals("New York", ((TextView) newYork.findViewById(R.id.text_topic)).getText().toString());
        // Tapping a grid row stores that state and opens the vehicle-type screen.
        newYork.performClick();
        assertEquals(ECActivity.class.getName(), opened());
        assertEquals("New York", prefs().getClickedState());

        // The stored pick is changed to Texas, yet the shortcut still shows and reopens New York,
        // the state last tapped in the grid, and tapping it stores New York again.
        prefs().setClickedState("Texas");
        home = start(HActivity.class);
        assertEquals("New York", text(home, R.id.info_text));
        ImageView flag = home.findViewById(R.id.info_image);
        assertEquals(R.drawable.new_york, shadowOf(flag.getDrawable()).getCreatedFromResId());
        click(home, R.id.infoLayout);
        assertEquals(ECActivity.class.getName(), opened());
        assertEquals("New York", prefs().getClickedState());

        // The static back-press time outlives screens and tests; setting it to zero makes the next
        // press count as a first one, which only shows the exit toast, while a second press
        // straight after finishes the screen.
        HActivity.lastBackPressTime = 0;
        home.onBackPressed();
        assertEquals(str(R.string.exit_app_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void vehicleTypes() throws Exception {
        prefs().setClickedState("Texas");
        ECActivity types = start(ECActivity.class);
        assertEquals("Texas Practice Tests", types.getSupportActionBar().getTitle());
        // The three buttons store P, C and M in turn, and each opens the tests list with
        // FLAG_ACTIVITY_CLEAR_TASK.
        String codes = "PCM";
        int[] ids = {R.id.passengerCarText, R.id.commercialText, R.id.motorcycleText};
        for (int i = 0; i < 3; i++) {
            click(types, ids[i]);
            Intent next = started();
            assertEquals(EHActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
            assertEquals(codes.substring(i, i + 1), prefs().getClickedVehicleType());
        }
        // Offline, a tap only shows a toast: the stored type stays M from the last tap, and
        // nothing starts.
        offline();
        click(types, R.id.passengerCarText);
        assertEquals(str(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals("M", prefs().getClickedVehicleType());
        assertNull(started());
    }

    @Test
    public void ukHome() throws Exception {
        // three launches so far, the first two days ago: this start meets the prompt's conditions
        app().getSharedPreferences("ratingDialog", 0).edit().putInt("launches", 3)
                .putLong("since", System.currentTimeMillis() - 2 * 86400000L).commit();
        UKECActivity home = start(UKECActivity.class);
        // The wait ends once the first recorded dialog has closed; by then the exams are stored,
        // and one rating prompt, with the UK wording 4-5 Stars, has been shown.
        waitUntil(() -> !ShadowDialog.getShownDialogs().get(0).isShowing());
        assertTrue(prefs().getAllExams().contains("CA-P1"));
        assertEquals(1, ratings().length);
        assertEquals("4-5 Stars", ratings()[0].getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The UK carousel marks its dots with other drawables than HActivity's.
        int a = R.drawable.active_dot, n = R.drawable.inactive_dot;
        assertEquals("[" + n + ", " + n + ", " + n + ", " + a + "]",
                java.util.Arrays.toString(dots(home, R.id.dotsLayout)));

        click(home, R.id.btnPassenger);
        assertEquals(EHActivity.class.getName(), opened());
        assertEquals("P", prefs().getClickedVehicleType());
        // no state is chosen: the UK tests of the type follow the personal rows
        assertEquals("UK-P1", ExamFlowTest.tests().tests.get(3).getId());
        click(home, R.id.btnMotorcycle);
        assertEquals(EHActivity.class.getName(), opened());
        assertEquals("M", prefs().getClickedVehicleType());
        offline();
        click(home, R.id.btnPassenger);
        // The UK home shows device_offline where ECActivity shows no_internet, and it likewise
        // keeps the stored type.
        assertEquals(str(R.string.device_offline), ShadowToast.getTextOfLatestToast());
        assertEquals("M", prefs().getClickedVehicleType());
        assertNull(started());
    }

    /** Starts the tests screen; returns the rating prompt if this start showed one. */
    private static AlertDialog testsScreen() {
        // Comparing the counts before and after tells whether this start added a prompt.
        int before = ratings().length;
        start(EHActivity.class);
        AlertDialog[] shown = ratings();
        return shown.length > before ? shown[shown.length - 1] : null;
    }

    /** A new count: the prompt shows on the third start of the tests screen. */
    private static AlertDialog thirdStart() {
        // Clearing the counts restarts them, so the prompt falls on the third of this call's three
        // starts.
        app().getSharedPreferences("ratingDialog", 0).edit().clear().commit();
        assertNull(testsScreen());
        assertNull(testsScreen());
        return testsScreen();
    }

    private static void notAgain() {
        // Five more starts showing nothing is what each button choice must lead to.
        for (int i = 0; i < 5; i++) {
            assertNull(testsScreen());
        }
    }

    @Test
    public void ratingPrompt() throws Exception {
        prefs().setClickedState("California");
        prefs().setClickedVehicleType("P");
        // A state, a vehicle type and the fetched questions give the tests screen its data before
        // it opens.
        QuestionRepository.getInstance().fetchQuestions(app());
        AlertDialog prompt = thirdStart();
        assertEquals(str(R.string.enjoyingRating), ((TextView) prompt.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Never", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("5 Stars", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // 5 Stars opens the store page.
        assertEquals(STORE, started().getDataString());
        notAgain();

        // thirdStart() clears the counts, so each button is tried on a fresh third start of its
        // own.
        press(thirdStart(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(started());
        notAgain();

        // "Later" asks again only after four more launches and a day
        press(thirdStart(), DialogInterface.BUTTON_NEUTRAL);
        notAgain();
    }
}
