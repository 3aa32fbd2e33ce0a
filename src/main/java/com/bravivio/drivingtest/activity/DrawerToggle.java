/*
 * Drawer toggle for EActivity that hides the soft keyboard each time the drawer's state changes,
 * like the anonymous toggle in BaseActivity.setupNavigationDrawer.
 */
package com.bravivio.drivingtest.activity;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

class DrawerToggle extends ActionBarDrawerToggle {
    final EActivity activity;

    /**
     * hostActivity goes to the superclass; activity is kept for the focus check and its
     * inputMethodManager, which must be set before the drawer first moves.
     */
    DrawerToggle(EActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawer, int closeDrawer) {
        super(hostActivity, drawerLayout, toolbar, openDrawer, closeDrawer);
        this.activity = activity;
    }

    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        if (activity.getCurrentFocus() != null) {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
