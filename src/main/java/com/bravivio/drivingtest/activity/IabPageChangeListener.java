package com.bravivio.drivingtest.activity;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves the premium screen pager's dots with the page.
 */
class IabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final IabActivity activity;

    IabPageChangeListener(IabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateDots(position);
    }
}
