/*
 * Sets the stored premium flag from a purchase list: premium only when the first purchase whose
 * first product equals the first configured item is in state 1.
 */
package com.bravivio.drivingtest.activity;

import androidx.annotation.NonNull;

import app.prefs.AppPreferences;

import java.util.Iterator;
import java.util.List;

class PurchaseCheckListener implements c.k_2 {
    final BaseActivity activity;

    PurchaseCheckListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(@NonNull c.g_2 billingResult, @NonNull List<c.j_2> list) {

        if (!list.isEmpty()) {
            Iterator<c.j_2> iterator = list.iterator();
            while (iterator.hasNext()) {
                c.j_2 purchase = iterator.next();
                if (purchase.c().get(0).equals(activity.getCachedItems().get(0))) {
                    // purchase state 1: purchased
                    if (purchase.a() == 1) {
                        AppPreferences.getInstance(activity).setPremiumUser(true);
                        return;
                    }
                    break;
                }
            }
        }
        // An empty list, no matching purchase, or a match in any other state all end here and
        // clear the flag.
        AppPreferences.getInstance(activity).setPremiumUser(false);
    }
}
