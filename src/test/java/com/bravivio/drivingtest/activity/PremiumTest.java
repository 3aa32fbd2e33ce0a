/*
 * Walks a new user from the first start to the premium screen, IabActivity, and checks its
 * carousel, its price label, and purchase and restore against PaidStore. The tests fill PaidStore
 * with items before tapping and empty it after each test. The premium flag in prefs() is the
 * outcome every check reads.
 */
package com.bravivio.drivingtest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravivio.drivingtest.AppTest;
import com.bravivio.drivingtest.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import c.PaidStore;
import c.j_2;

public class PremiumTest extends AppTest {

    /**
     * Emptied after each test so bought items do not carry into the next one.
     */
    @After
    public void emptyStore() {
        PaidStore.clear();
    }

    /** A new user's first start stores the configuration (the in-app item id); Buy now opens the screen. */
    private IabActivity openBuyNow() throws Exception {
        // The screen that the drawer's Buy now opened is then started by hand, and the wait lasts
        // until its item details are stored.
        waitForStart(start(SpActivity.class));
        ESActivity screen = start(ESActivity.class);
        assertTrue(screen.navigationView.getMenu().findItem(R.id.nav_buy_now).isVisible());
        screen.navigationView.getMenu().performIdentifierAction(R.id.nav_buy_now, 0);
        assertEquals(IabActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        IabActivity iab = start(IabActivity.class);
        waitUntil(() -> !prefs().getSkuDetails().isEmpty());
        return iab;
    }

    private static int dotRes(IabActivity iab, int i) {
        LinearLayout dots = iab.findViewById(R.id.dotsContainer);
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void goPremiumUnpaid() throws Exception {
        IabActivity iab = openBuyNow();
        assertEquals(4, ((LinearLayout) iab.findViewById(R.id.dotsContainer)).getChildCount());
        // Four dots with the first selected on page 0; turning to page 2 moves the selection
        // there.
        assertEquals(R.drawable.ic_dot_selected, dotRes(iab, 0));
        ((ViewPager) iab.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertEquals(R.drawable.ic_dot_grey, dotRes(iab, 0));
        assertEquals(R.drawable.ic_dot_selected, dotRes(iab, 2));

        iab = start(IabActivity.class);
        // The label joins the item id with its price.
        assertEquals("Unlock premium_upgrade for $4.99", ((TextView) iab.findViewById(R.id.iab_price)).getText().toString());
        iab.findViewById(R.id.btn_purchase).performClick();
        iab.findViewById(R.id.btn_restore).performClick();
        waitUntil(() -> true);
        // With nothing bought, neither button makes the user premium or shows a dialog.
        assertFalse(prefs().isPremiumUser());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void purchaseAnswerWithPaidStore() throws Exception {
        IabActivity iab = openBuyNow();
        // An unrelated item plus the premium item bought with 2 leave the restore without effect.
        PaidStore.buy("other_item", 1);
        PaidStore.buy("premium_upgrade", 2);
        iab.findViewById(R.id.btn_restore).performClick();
        waitUntil(() -> true);
        assertFalse(prefs().isPremiumUser());

        PaidStore.clear();
        // With only the premium item bought, with 1, a purchase makes the user premium and shows
        // the premium_activated message.
        j_2 bought = PaidStore.buy("premium_upgrade", 1);
        iab.findViewById(R.id.btn_purchase).performClick();
        waitUntil(() -> prefs().isPremiumUser());
        assertTrue(bought.d());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(iab.getString(R.string.premium_activated),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The flag is cleared before each further check so that only the step that follows can set
        // it again.
        prefs().setPremiumUser(false);
        iab.findViewById(R.id.btn_restore).performClick();
        waitUntil(() -> prefs().isPremiumUser());

        prefs().setPremiumUser(false);
        iab.o(PaidStore.result(1), null);
        iab.o(PaidStore.result(6), null);
        assertFalse(prefs().isPremiumUser());
        iab.o(PaidStore.result(7), null);
        assertTrue(prefs().isPremiumUser());
    }
}
