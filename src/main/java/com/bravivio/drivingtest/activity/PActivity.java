/*
 * Shows the signed-in user's profile and handles password change and logout. onCreate fills the
 * fields from AppPreferences. For users flagged as Google or Fb users, it also hides the
 * change-password button and builds a GoogleApiClient, which onStart connects for Google users.
 * Clicks only show a toast when there is no network. performLogout posts a logout request on a
 * background thread, then a main-thread Handler clears the stored credentials and restarts at
 * LActivity in a fresh task.
 */
package com.bravivio.drivingtest.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;

import network.ApiClient;
import network.HttpClientHolder;
import app.prefs.AppPreferences;

public class PActivity extends BaseActivity implements
        View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Loaded in onCreate: googleLogin from isGoogleUser and emailLogin from isFbUser. Together
     * they decide whether the change-password button shows and whether a GoogleApiClient is built.
     */
    boolean googleLogin = false;
    boolean emailLogin = false;
    private ProgressDialog progressDialog;
    private EditText usernameField;
    private EditText passwordField;
    /**
     * Built in onCreate only when googleLogin or emailLogin is true, so it stays null for other
     * users and signOutUser then skips the Google sign-out.
     */
    private GoogleApiClient googleApiClient;

    @Override
    public void onClick(View v) {
        // The network check wraps the whole switch, so without a connection neither change
        // password nor logout does anything beyond the toast.
        if (GlobalApplication.isNetworkConnected(PActivity.this))
            switch (v.getId()) {
                case R.id.change_password_button:
                    startActivity(new Intent(PActivity.this, CActivity.class));
                    break;
                case R.id.logout:
                    new AlertDialog.Builder(PActivity.this)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("Logout?")
                            .setMessage("You are about to logout. Do you want to continue?")
                            .setPositiveButton("Logout",
                                    new LogoutOnClickListener(this))
                            .setNegativeButton("Cancel",
                                    new NoOpOnClickListener(this)).show();
                    break;
            }
        else {
            BaseActivity.showToast(this, getString(R.string.check_network), Toast.LENGTH_LONG);
        }
    }

    /**
     * Static and handed the activity so other classes can call it. The Google sign-out reports
     * asynchronously to StatusCallback, while both login flags are cleared at once whether or not
     * a client exists.
     */
    static void signOutUser(PActivity sa) {
        if (sa.googleApiClient != null) {
            Auth.GoogleSignInApi.signOut(sa.googleApiClient).setResultCallback(new StatusCallback(sa));
        }
        AppPreferences.getInstance(sa).setGoogleUser(false);
        AppPreferences.getInstance(sa).setFbUser(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pactivity);
        setupToolbar();
        getSupportActionBar().setTitle(getString(R.string.my_profile));
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        googleLogin = AppPreferences.getInstance(PActivity.this).isGoogleUser();
        emailLogin = AppPreferences.getInstance(PActivity.this).isFbUser();

        usernameField = findViewById(R.id.usernameFeild);
        passwordField = findViewById(R.id.passwordInput);

        TextView statusText = findViewById(R.id.statusText);

        TextView changePasswordButton = findViewById(R.id.change_password_button);
        changePasswordButton.setOnClickListener(this);

        findViewById(R.id.logout).setOnClickListener(this);

        // The full name is stored as first and last name joined by '|', e.g. 'First|Last' fills
        // usernameField with 'First' and passwordField with 'Last'. A name without '|' yields one
        // element, so nameArray[1] throws and the second field stays unfilled.
        try {
            String name = AppPreferences.getInstance(PActivity.this).getUserFullName();
            String[] nameArray = name.split("\\|");
            usernameField.setText(nameArray[0]);
            passwordField.setText(nameArray[1]);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        EditText emailField = findViewById(R.id.email);
        emailField.setText(AppPreferences.getInstance(PActivity.this).getEmail());

        // Only users with neither flag set see the change-password button. The client built for
        // the others is auto-managed by this activity, which is also its connection-failure
        // listener.
        if (!googleLogin && !emailLogin) {
            changePasswordButton.setVisibility(View.VISIBLE);
        } else {
            changePasswordButton.setVisibility(View.GONE);
            googleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(PActivity.this, PActivity.this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API).build();
        }

        application = (GlobalApplication) getApplication();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // googleApiClient is non-null whenever googleLogin is true, because onCreate builds it in
        // that case.
        if (googleLogin)
            googleApiClient.connect();
    }

    public void performLogout() {
        // ProgressDialog
        progressDialog = new ProgressDialog(PActivity.this);
        progressDialog.setMessage("Processing Request...");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        // Handler for post processing result.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // Delete previous saved password, email & name
                AppPreferences.getInstance(getApplicationContext()).setPsd("");
                AppPreferences.getInstance(getApplicationContext()).setEmail("");
                AppPreferences.getInstance(getApplicationContext()).setUserFullName("");

                Intent i = new Intent(getApplicationContext(), LActivity.class);
                // NEW_TASK with CLEAR_TASK replaces the whole task, so Back from the login screen
                // cannot return to this profile.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        };

        // Process the call
        new Thread() {
            public void run() {
                try {
                    String url = "https://examprep.example/v5/driving-app/user";
                    String query = "op=logout";

                    HttpClientHolder.getInstance();
                    ApiClient.post(application, url, query);

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                } finally {
                    // Sent in finally so the dialog is dismissed, the credentials are cleared and
                    // the user leaves the profile even when the logout request throws.
                    mHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
