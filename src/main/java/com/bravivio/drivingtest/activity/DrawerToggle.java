package com.bravivio.drivingtest.activity;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

class DrawerToggle extends ActionBarDrawerToggle {
    final EActivity activity;

    DrawerToggle(EActivity activity, Activity activity2, DrawerLayout drawerLayout, Toolbar toolbar2, int openDrawer2, int closeDrawer2) {
        super(activity2, drawerLayout, toolbar2, openDrawer2, closeDrawer2);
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
