/*
 * Home screen that shows a three-column topic grid, an image pager with dot indicators, a
 * navigation drawer and a card for the last state the user picked. onResume rebuilds the card from
 * preferences each time the screen returns. When preferences hold no exams yet, a background task
 * fetches questions, retrying while the result is empty, behind a spinner that cannot be
 * cancelled. Leaving the screen takes two back presses within two seconds.
 */
package com.bravivio.drivingtest.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter;
import app.adapter.TopicGridAdapter;
import repository.QuestionRepository;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;
import app.prefs.AppPreferences;

import java.lang.ref.WeakReference;
import java.util.List;

public class HActivity extends BaseActivity {

    /**
     * Static, so the two-second window is shared by every instance and survives the activity being
     * recreated.
     */
    protected static long lastBackPressTime = 0;
    HActivity hostActivity;
    private RecyclerView recyclerView;
    private ImagePagerAdapter pagerAdapter;
    private LinearLayout dotsContainer;
    private LinearLayout infoLayout;
    private ImageView infoImage;
    private TextView infoText;

    /**
     * Rebuilds every dot on each call instead of toggling one. For example, with 3 pages and
     * position 1 the row becomes grey, selected, grey. setMargins takes pixels, so the 4 px gap
     * does not scale with screen density.
     */
    final void updateDots(int position) {
        dotsContainer.removeAllViews();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ImageView dot = new ImageView(this);
            if (i == position) {
                dot.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_dot_selected));
            } else {
                dot.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
            }
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
            params.setMargins(4, 0, 4, 0);
            dotsContainer.addView(dot, params);
        }
    }

    @Override
    public void onBackPressed() {
        // The first press compares against 0 and only shows the toast. A second press at 11500 ms
        // after one at 10000 ms passes, because 10000 + 2000 > 11500, so the activity closes.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            BaseActivity.showToast(this, getString(R.string.exit_app_msg), Toast.LENGTH_SHORT);
        }
        // Updated after every press, so each press that only shows the toast starts a new
        // two-second window.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_h);
        setupToolbar();
        this.hostActivity = this;
        // Must run after setupToolbar, which installs the action bar this call reads.
        getSupportActionBar().setTitle(getString(R.string.exam_fixes));
        this.application = (GlobalApplication) getApplication();
        this.recyclerView = findViewById(R.id.Rv);
        // GridLayoutManager with a span count of 3 puts three topic tiles on each row.
        GridLayoutManager layoutManager = new GridLayoutManager(this.hostActivity, 3);
        this.recyclerView.setLayoutManager(layoutManager);

        ViewPager viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new ImagePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        dotsContainer = findViewById(R.id.dotsContainer);
        // Needs pagerAdapter and dotsContainer assigned on the lines above, because updateDots
        // reads both.
        updateDots(0); // Initialize dots
        viewPager.addOnPageChangeListener(new HomePageChangeListener(this));
        this.infoLayout = findViewById(R.id.infoLayout);
        this.infoImage = findViewById(R.id.info_image);
        this.infoText = findViewById(R.id.info_text);
        setupNavigationDrawer();
        this.recyclerView.setAdapter(new TopicGridAdapter(this));
        // TextUtils.isEmpty treats both null and "" as no stored exams, so the load runs only on a
        // fresh install or after that value is cleared.
        if (TextUtils.isEmpty(AppPreferences.getInstance(this).getAllExams())) {
            new LoadDataTask(this).execute();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onNavigationItemSelected(MenuItem menuItem) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        navigateTo(menuItem.getItemId());
        return true;
    }

    public void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // The application reference is filled again here in case it is null when the screen
        // resumes.
        if (this.application == null) {
            this.application = (GlobalApplication) getApplication();
        }
        String lastClickedState = AppPreferences.getInstance(this).getLastClickedState();
        // With no saved state the card is hidden and no click listener is attached.
        if (TextUtils.isEmpty(lastClickedState)) {
            this.infoLayout.setVisibility(View.GONE);
            return;
        }
        this.infoLayout.setVisibility(View.VISIBLE);
        this.infoText.setText(lastClickedState);
        // Builds a drawable name from the state text, e.g. "New York" becomes "new_york".
        // getIdentifier returns 0 when no drawable of that name exists.
        int resourceId = getResources().getIdentifier(
                lastClickedState.replace(' ', '_').toLowerCase(),
                "drawable",
                getPackageName()
        );
        this.infoImage.setImageResource(resourceId);
        this.infoLayout.setOnClickListener(
                new StartActivityOnClickListener(this, lastClickedState)
        );
    }

    /**
     * Holds only a weak reference, so a running load does not keep a finished activity in memory.
     */
    private static class LoadDataTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        private WeakReference<HActivity> activityRef;

        LoadDataTask(HActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        // Retries loading while the result is empty, pausing a second between attempts.
        @Override
        protected String doInBackground(String... params) {
            try {
                final HActivity activity = activityRef.get();
                // Any exception here, including one from a cleared reference, ends the retries. It
                // is recorded to Crashlytics and the task still reports SUCCESS.
                List<?> questions = QuestionRepository.getInstance().fetchQuestions(activity.application);
                int attempts = 0;

                // With empty results the trace is: one fetch above, then fetches at attempts 0, 1,
                // 2 and 3, each followed by a one-second sleep. That is at most five fetches and
                // about four seconds.
                while (questions.size() == 0 && attempts <= 3) {
                    questions = QuestionRepository.getInstance().fetchQuestions(activity.application);
                    attempts++;
                    if (questions.size() == 0) {
                        Thread.sleep(1000);
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            // The result is the same on every path and onPostExecute does not read it.
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Activity activity = activityRef.get();
            // The dialog is left alone when the activity is gone, since it belonged to that
            // activity's window.
            if (activity == null || activity.isDestroyed()) return;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Activity activity = activityRef.get();
            // Runs on the UI thread before doInBackground. The dialog is not cancelable, so the
            // user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.hang_on));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }
}
