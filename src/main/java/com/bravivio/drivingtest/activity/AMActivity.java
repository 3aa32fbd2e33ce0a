package com.bravivio.drivingtest.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapter.LinksExpandableAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;
import com.bravivio.drivingtest.util.AnimatedExpandableListView;
import links.LinkGroup;
import repository.QuestionRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists link groups from the question repository in an expandable list, loaded off the main thread.
 */
public class AMActivity extends BaseActivity {

    private AnimatedExpandableListView expandableList;
    private LinksExpandableAdapter adapter;
    private ArrayList<LinkGroup> linkGroups = new ArrayList<>();
    private LinkLoadTask loadTask;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.manage_theory_questions_layout);

        setupToolbar();
        getSupportActionBar().setTitle(getString(R.string.am_menu_item_manage_theory_questions_label));

        application = (GlobalApplication) getApplication();

        // get the listview
        expandableList = findViewById(R.id.mtq_listview);

        // The adapter holds the same list instance, so the clear and addAll in onPostExecute show
        // up after notifyDataSetChanged.
        adapter = new LinksExpandableAdapter(AMActivity.this, linkGroups);

        expandableList.setAdapter(adapter);

        // expand all Groups
        int count = linkGroups.size();
        // The list is still empty here, so this loop expands nothing; groups are expanded again
        // once loading finishes.
        for (int position = 0; position < count; position++) {
            expandableList.expandGroup(position);
        }

            loadTask = new LinkLoadTask(AMActivity.this);
            loadTask.execute();

        // Logs before the background load finishes, so the size is normally zero.
        Log.e("####","products"+linkGroups.size());


    }
    /**
     * Holds the activity only through a WeakReference so an unfinished load does not keep a
     * destroyed activity alive.
     */
    private static class LinkLoadTask extends AsyncTask {

        private WeakReference<AMActivity> mWeakActivity;

        private ProgressDialog pDialog;

        LinkLoadTask(AMActivity activity) {
            mWeakActivity = new WeakReference<>(activity);
        }

        protected Object doInBackground(Object[] objects) {

            try {
                // Not null-checked; if the activity is gone, the NullPointerException is caught
                // below and recorded.
                AMActivity activity = mWeakActivity.get();
                // Loaded off the list the adapter reads; onPostExecute moves the groups into it on
                // the UI thread.
                return QuestionRepository.getInstance()
                                            .loadLinks(activity.application);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

            // A failed load returns null, and onPostExecute tells the user.
            return null;
        }

        protected void onPostExecute(Object groups) {

            super.onPostExecute(groups);

            AMActivity activity = mWeakActivity.get();

            // Skips UI work if the activity was collected or destroyed while loading.
            if (activity == null || activity.isDestroyed()) return;

            // The dialog is non-cancelable, so this dismiss is the normal way it closes.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            if (groups == null) {
                showToast(activity, activity.getString(R.string.request_failed), Toast.LENGTH_LONG);
                return;
            }

            try {
                activity.linkGroups.clear();
                activity.linkGroups.addAll((List<LinkGroup>) groups);
                activity.adapter.notifyDataSetChanged();

                // expand all Groups
                expandAllGroups(activity);
            } catch (Exception ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            AMActivity activity = mWeakActivity.get();
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage(activity.getString(R.string.loading_label_label));
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }
    }


    /**
     * Expands every group once linkGroups is filled; it must run after notifyDataSetChanged so the
     * groups exist.
     */
    static void expandAllGroups(AMActivity activity) {
        int count = activity.linkGroups.size();
        for (int position = 0; position < count; position++) {
            activity.expandableList.expandGroup(position);
        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        int id = menuItem.getItemId();
        navigateTo(id);

        return true;
    }

    @Override
    protected void onDestroy() {
        // The task's dialog is closed with the window it belongs to, and let go so the task no
        // longer holds this screen.
        if (loadTask.pDialog != null && loadTask.pDialog.isShowing()) {
            loadTask.pDialog.dismiss();
        }
        loadTask.pDialog = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(application == null)
            application = (GlobalApplication) getApplication();
    }
}
