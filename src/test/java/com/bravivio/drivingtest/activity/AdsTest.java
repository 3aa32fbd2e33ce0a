/*
 * Checks banner ads and the premium offer under Robolectric. For free users ECActivity and
 * EActivity put an AdView into ad_view_container, and during an exam prefs' ads counter counts
 * presses until the banner is replaced. For premium users the containers stay empty. Each test
 * sets its state in prefs before starting a screen.
 */
package com.bravivio.drivingtest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.DialogInterface;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravivio.drivingtest.AppTest;
import com.bravivio.drivingtest.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends AppTest {

    private static FrameLayout adBox(BaseActivity screen) throws Exception {
        waitUntil(() -> true);
        return screen.findViewById(R.id.ad_view_container);
    }

    /** Starts a timed exam of California's first car test, as the tests screen and the start screen do. */
    private EActivity startExam() throws Exception {
        // The start screen reads state, vehicle type and test id from prefs, so they are set
        // before it is created.
        prefs().setClickedState("California");
        prefs().setClickedVehicleType("P");
        prefs().setClickedTestId("CA-P1");
        ESActivity start = start(ESActivity.class);
        ((RadioButton) start.findViewById(R.id.timedExamOption)).setChecked(true);
        start.findViewById(R.id.startExam).performClick();
        waitForStart(start);
        // waitForStart only gives the intent, so the exam screen is then started from the test.
        EActivity exam = start(EActivity.class);
        adBox(exam);
        return exam;
    }

    @Test
    public void freeUserBannersAndPremiumOffer() throws Exception {
        FrameLayout box = adBox(start(ECActivity.class));
        // For a free user the container's first child is the AdView, whose own first child is a
        // TextView reading "Ad".
        AdView banner = (AdView) box.getChildAt(0);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

        EActivity exam = startExam();
        AdView first = exam.adView;
        assertSame(first, adBox(exam).getChildAt(0));
        // Four Next presses and one Back leave the counter at 4, so Back is not counted and the
        // banner is still the first one.
        for (int id : new int[]{R.id.nextButton, R.id.nextButton, R.id.nextButton, R.id.backButton, R.id.nextButton}) {
            exam.findViewById(id).performClick();
        }
        assertSame(first, adBox(exam).getChildAt(0));
        assertEquals(4, (int) prefs().getAdsCounter());
        exam.findViewById(R.id.nextButton).performClick();
        // The fifth Next replaces the banner with a new AdView, held in exam.adView, and resets
        // the counter to 0.
        assertNotSame(first, adBox(exam).getChildAt(0));
        assertSame(exam.adView, adBox(exam).getChildAt(0));
        assertEquals(0, (int) prefs().getAdsCounter());

        // The latest dialog is dismissed so the next press acts on the exam itself.
        ShadowDialog.getLatestDialog().dismiss();
        exam.findViewById(R.id.nextButton).performClick();
        assertEquals(1, (int) prefs().getAdsCounter());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(EStActivity.class.getName(), waitForStart(exam).getComponent().getClassName());
        assertEquals(0, (int) prefs().getAdsCounter());

        EStActivity results = start(EStActivity.class);
        // The premium link has no listener until the results screen finishes loading, so the test
        // waits for one.
        waitUntil(() -> results.findViewById(R.id.openAsPremiumText).hasOnClickListeners());
        results.findViewById(R.id.openAsPremiumText).performClick();
        assertEquals(IabActivity.class.getName(), waitForStart(results).getComponent().getClassName());
    }

    @Test
    public void noAdsForPremiumUsers() throws Exception {
        // Premium status set before any screen starts leaves every container empty and keeps the
        // counter at 0 after five Next presses.
        prefs().setPremiumUser(true);
        assertEquals(0, adBox(start(ECActivity.class)).getChildCount());
        EActivity exam = startExam();
        for (int i = 0; i < 5; i++) {
            exam.findViewById(R.id.nextButton).performClick();
        }
        assertEquals(0, adBox(exam).getChildCount());
        assertEquals(0, (int) prefs().getAdsCounter());
    }
}
