/*
 * Runs a menu screen with two buttons that store a vehicle type and open EHActivity when the
 * device is online, plus an image pager whose dot row marks the current page. onCreate wires the
 * buttons and pager, starts DataInitTask to fetch questions behind a non-cancelable spinner, sets
 * up the navigation drawer and shows a rating dialog. The spinner is closed by onDestroy, which
 * also cancels the task, or else by onPostExecute, which toasts on failure. A back press only
 * leaves the screen when it comes within two seconds of the previous one.
 */
package com.bravivio.drivingtest.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.adapter.ImagePagerAdapter;
import app.prefs.AppPreferences;
import ui.RatingDialog;
import repository.QuestionRepository;

public class UKECActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the last press time is shared by all instances and survives activity recreation
     * within the process; it starts at 0, so the first press ever shows the toast.
     */
    protected static long lastBackPressTime;

    private ImagePagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    private GlobalApplication globalApplication;
    private UKECActivity.DataInitTask loadTask;

    /**
     * Rebuilds the whole dot row on each call, one ImageView per adapter page; with 3 pages and
     * position 1 the row is inactive, active, inactive.
     */
    private void updateDots(int position) {
        dotsLayout.removeAllViews();

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ImageView dot = new ImageView(this);
            if (i == position) {
                // Context.getDrawable(int) exists only from API 21, so older devices use the
                // Resources call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dot.setImageDrawable(getDrawable(R.drawable.active_dot));
                } else {
                    dot.setImageDrawable(getResources().getDrawable(R.drawable.active_dot));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dot.setImageDrawable(getDrawable(R.drawable.inactive_dot));
                } else {
                    dot.setImageDrawable(getResources().getDrawable(R.drawable.inactive_dot));
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the 4 horizontal margin is not scaled for screen
            // density.
            params.setMargins(4, 0, 4, 0);

            dotsLayout.addView(dot, params);
        }
    }

    /**
     * Built and shown on every onCreate; it cannot be cancelled, and its two buttons are labelled
     * by star ranges.
     */
    private void showRatingDialog() {
        RatingDialog ratingDialog= new RatingDialog(this);

        ratingDialog.setConditions(4, 1, 4, 1);
        ratingDialog.setCancelable(Boolean.FALSE);
        ratingDialog.setEnjoyingText(getString(R.string.enjoying_app_message));
        ratingDialog.setNotEnjoyingText(getString(R.string.app_name));
        ratingDialog.setIcon(R.mipmap.ic_launcher);
        ratingDialog.setRateButtonText("4-5 Stars");
        ratingDialog.setNeverButtonText("1-3 Stars");

        ratingDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Exits only when this press comes less than 2000 ms after the last one; presses at 10,000
        // and 11,500 ms exit because 12,000 > 11,500, while a second press at 12,000 or later
        // shows the toast again.
        if (lastBackPressTime + 2000 > System.currentTimeMillis())
            super.onBackPressed();
        else
            showToast(this, getString(R.string.back_press_instruction), Toast.LENGTH_SHORT);
        // Updated after either branch, so every press starts a new two-second window.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View view) {
        // The same EHActivity intent serves both buttons; only the stored vehicle type, P or M,
        // differs.
        Intent it = new Intent(this.getBaseContext(), EHActivity.class);
        // Clicks from any other view match no case and do nothing.
        switch (view.getId()) {
            case R.id.btnPassenger:
                if (GlobalApplication.isNetworkConnected(this)) {
                    AppPreferences.getInstance(this).setClickedVehicleType("P");
                    startActivity(it);
                } else {
                    showToast(this, getString(R.string.device_offline), Toast.LENGTH_LONG);
                }
                break;
            case R.id.btnMotorcycle:
                if (GlobalApplication.isNetworkConnected(this)) {
                    AppPreferences.getInstance(this).setClickedVehicleType("M");
                    startActivity(it);
                } else {
                    showToast(this, getString(R.string.device_offline), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        globalApplication = (GlobalApplication) this.getApplication();
        setupToolbar();
        getSupportActionBar().setTitle(getString(R.string.app_name));

        final View buttonP = findViewById(R.id.btnPassenger);
        buttonP.setOnClickListener(this);

        final View buttonM = findViewById(R.id.btnMotorcycle);
        buttonM.setOnClickListener(this);

        ViewPager viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new ImagePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        dotsLayout = findViewById(R.id.dotsLayout);
        // Draws the first dot row for page 0 before any page change is reported.
        updateDots(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                updateDots(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        List imgList = new ArrayList<>();

        // execute runs onPreExecute on this thread at once, so the spinner appears before the
        // drawer and rating dialog are set up.
        loadTask = new UKECActivity.DataInitTask(this);
        loadTask.execute();

        setupNavigationDrawer();

        // A failure building or showing the rating dialog is recorded and does not stop the
        // screen.
        try {
            showRatingDialog();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    protected void onDestroy() {

        // The dialog is dismissed here because after cancel the task gets no onPostExecute, the
        // only other place that closes it.
        if (loadTask != null) {
            if (loadTask.progressDialog != null && loadTask.progressDialog.isShowing()) {
                loadTask.progressDialog.dismiss();
            }
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // The drawer is closed before navigating, and the selection is always reported as handled.
        navigateTo(menuItem.getItemId());
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (globalApplication == null) {
            globalApplication = (GlobalApplication) this.getApplication();
        }
    }

    private static class DataInitTask extends AsyncTask {

        private WeakReference<UKECActivity> activityRef; // declare a weak reference to UKECActivity
        private ProgressDialog progressDialog;

        DataInitTask(UKECActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UKECActivity activity = activityRef.get();
            // Non-cancelable, so the user waits until onPostExecute or onDestroy closes it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.setting_up_resources));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // If the activity has already been collected, the null dereference is caught here
                // and the task reports an error.
                UKECActivity activity = activityRef.get();
                // The returned list is ignored; only an exception changes the result, to ERROR.
                QuestionRepository.getInstance().fetchQuestions(activity.globalApplication);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                return "ERROR";
            }
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(Object object) {
            String result = (String) object;
            super.onPostExecute(result);

            // Check whether the user has not destroyed the activity by navigating to other activity
            UKECActivity activity = activityRef.get();
            // When the activity is gone, its onDestroy has already dismissed the dialog.
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Any result other than SUCCESS shows the request_failed toast; the user stays on the
            // menu either way.
            if (!"SUCCESS".equals(result)) {
                showToast(activity, activity.getString(R.string.request_failed), Toast.LENGTH_LONG);
            }
        }
    }
}
