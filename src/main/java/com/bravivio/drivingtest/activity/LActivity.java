/*
 * Login screen with three routes into one login method: the email and password form, Google
 * sign-in and a Facebook button. login runs the HTTP call on a new thread and stores the reply in
 * loginResponse. A Handler created on the calling thread then dismisses the spinner and either
 * shows an error dialog or saves the email and full name and restarts the launcher activity in a
 * cleared task. Google results come back through onActivityResult with request code 1289. Facebook
 * results are forwarded to the callback manager.
 */
package com.bravivio.drivingtest.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import network.HttpClientHolder;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;
import model.EmailRequest;
import app.prefs.AppPreferences;

public class LActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    Activity hostActivity;
    ProgressDialog progressDialog;
    private EditText emailField;
    private EditText passwordField;
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;
    /**
     * Written by the worker thread in login and read by the handler only after that thread sends
     * its message.
     */
    private EmailRequest loginResponse;

    private void attemptLogin() {
        this.emailField.setError(null);
        this.passwordField.setError(null);
        String email = this.emailField.getText().toString();
        String password = this.passwordField.getText().toString();
        boolean cancel = true;
        boolean passwordMissing = false;
        View focusView = null;
        if (TextUtils.isEmpty(password)) {
            this.passwordField.setError(getString(R.string.error_empty_password));
            focusView = this.passwordField;
            passwordMissing = true;
        }
        if (TextUtils.isEmpty(email)) {
            this.emailField.setError(getString(R.string.error_empty_email));
            focusView = this.emailField;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            this.emailField.setError(getString(R.string.error_invalid_email));
            focusView = this.emailField;
        } else {
            cancel = passwordMissing;
        }
        if (cancel) {
            // focusView is set on every path that leaves cancel true, so it is non-null here.
            focusView.requestFocus();
        } else {
            // The email is sent trimmed and the password exactly as typed. The null third argument
            // selects the plain login call.
            login(email.trim(), password, null);
        }
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a window that is going
     * away.
     */
    final void showLoginError(String message) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle("Login Failed!").setMessage(message).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).show();
        }
    }

    /**
     * Each call creates a new spinner and replaces the one in the field. The handler dismisses
     * whichever spinner the field holds when the reply arrives.
     */
    public void login(final String email, final String credential, final String nameParts) {
        this.progressDialog = new ProgressDialog(this.hostActivity);
        this.progressDialog.setMessage("Processing Request...");
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.show();
        // A Handler built without a looper binds to the calling thread's looper. Here that is the
        // UI thread, because login is called from click and activity-result callbacks.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                // The condition reduces to: the dialog exists and is showing.
                if (!(progressDialog == null || !progressDialog.isShowing() || progressDialog == null)) {
                    progressDialog.dismiss();
                }
                if (loginResponse != null) {
                    if (!TextUtils.isEmpty(loginResponse.getError())) {
                        showLoginError(loginResponse.getError());
                        return;
                    }
                    AppPreferences.getInstance(hostActivity).setEmail(email);
                    AppPreferences.getInstance(hostActivity).setUserFullName(loginResponse.getFullName());
                    // The flags clear the existing task, so the login screen is not left on the
                    // back stack.
                    Intent intent = new Intent(getBaseContext(), GlobalApplication.getLauncherActivityClass(LActivity.this));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    showLoginError(getString(R.string.request_failed));
                }
            }
        };
        new Thread() {
            public void run() {
                try {
                    // A null or empty nameParts selects the plain login call. Google sign-in
                    // passes names and so uses loginWithExtra.
                    if (TextUtils.isEmpty(nameParts)) {
                        loginResponse = HttpClientHolder.getInstance().login(application, email, credential);
                    } else {
                        loginResponse = HttpClientHolder.getInstance().loginWithExtra(application, email, credential, nameParts);
                    }
                } catch (Exception e) {
                    // No answer: a previous attempt's reply must not stand for this one.
                    loginResponse = null;
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                } finally {
                    // In finally, so the handler always runs and the spinner is always dismissed,
                    // even after an exception.
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1289 matches the request code used when starting the Google sign-in intent in onClick.
        if (requestCode == 1289) {
            GoogleSignInResult signInResultFromIntent = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (signInResultFromIntent.isSuccess()) {
                GoogleSignInAccount signInAccount = signInResultFromIntent.getSignInAccount();
                if (signInAccount != null) {
                    String email = signInAccount.getEmail();
                    String idToken = signInAccount.getIdToken();
                    // Only the first 50 characters of the ID token are sent. A 900-character token
                    // is cut to 50.
                    if (!TextUtils.isEmpty(idToken) && idToken.length() > 50) {
                        idToken = idToken.substring(0, 50);
                    }
                    if (!TextUtils.isEmpty(email)) {
                        // The Google flag is saved before the server has accepted the login.
                        AppPreferences.getInstance(this).setGoogleUser(true);
                        // The third argument is the given name, a pipe, then the family name. A
                        // missing part becomes the text "null" through string concatenation.
                        login(email, idToken, signInAccount.getGivenName() + "|" + signInAccount.getFamilyName());
                        return;
                    }
                    showLoginError("Unable to sign in with google.");
                    return;
                }
                showLoginError("Unable to sign in with google.");
            } else {
                showLoginError("Unable to sign in with google.");
            }
        } else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            this.callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_api_login:
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((getCurrentFocus() == null ? null : getCurrentFocus().getWindowToken()), 2);
                attemptLogin();
                return;
            case R.id.google_sign_in:
                startActivityForResult(this.googleSignInClient.getSignInIntent(), 1289);
                return;
            case R.id.tv_forgot_password:
                startActivity(new Intent(getBaseContext(), FActivity.class));
                return;
            case R.id.tv_sign_up:
                startActivity(new Intent(getBaseContext(), NSUActivity.class));
                return;
            // Leaves without logging in by restarting the launcher activity in a cleared task, the
            // same way a successful login does.
            case R.id.txt_prev:
                Intent intent = new Intent(getBaseContext(), GlobalApplication.getLauncherActivityClass(this));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        this.emailField = findViewById(R.id.field_email);
        this.passwordField = findViewById(R.id.field_password);
        ((TextView) findViewById(R.id.textView)).setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.btn_api_login).setOnClickListener(this);
        findViewById(R.id.txt_prev).setOnClickListener(this);
        findViewById(R.id.tv_sign_up).setOnClickListener(this);
        findViewById(R.id.tv_forgot_password).setOnClickListener(this);
        findViewById(R.id.google_sign_in).setOnClickListener(this);
        LoginButton loginButton = findViewById(R.id.sign_in_button);
        loginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        loginButton.setReadPermissions("email", "public_profile");
        // Created before registerCallback below, because the login button keeps this manager to
        // deliver its results.
        this.callbackManager = new com.facebook.internal.CallbackManagerImpl();
        loginButton.registerCallback(this.callbackManager, new LoginSuccessListener(this));
        this.hostActivity = this;
        this.application = (GlobalApplication) getApplication();
        // The value 2 is SOFT_INPUT_STATE_HIDDEN, which keeps the keyboard closed when the screen
        // opens.
        getWindow().setSoftInputMode(2);
        this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the R.id.login action or 0, the IME_NULL value sent for the Enter key,
                // submits the form. Other actions fall through to default handling.
                if (i != R.id.login && i != 0) {
                    return false;
                }
                // Enter from a hardware keyboard (0) comes on key down and again on key up.
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    attemptLogin();
                }
                return true;
            }
        });
        // requestEmail is required for getEmail in onActivityResult to return an address.
        this.googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
    }

    /**
     * Connection failures are ignored.
     */
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }
}
