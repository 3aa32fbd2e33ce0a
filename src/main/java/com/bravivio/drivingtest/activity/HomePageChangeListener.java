package com.bravivio.drivingtest.activity;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves the home carousel's dots with the page.
 */
class HomePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final HActivity activity;

    HomePageChangeListener(HActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateDots(position);
    }
}
