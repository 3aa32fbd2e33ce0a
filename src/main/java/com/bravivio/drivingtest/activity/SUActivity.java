/*
 * Collects a new user's first name, surname, email and password, validates them, and starts
 * sign-up on a background thread. attemptSignUp clears old errors and checks every field. It then
 * either focuses a failing field, or shows a spinner and hands the trimmed email, the password and
 * a 'name|surname' full name to ServiceCallThread with a ResultHandler. It runs from the sign-up
 * button or from the password field's keyboard action. The email field is prefilled from the
 * launching intent's 'email' extra.
 */
package com.bravivio.drivingtest.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.EmailRequest;

public class SUActivity extends BaseActivity implements View.OnClickListener {

    ProgressDialog progressDialog;
    EmailRequest signUpResponse;
    TextView statusText;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText nameInput;
    private EditText surnameInput;
    private TextView termsText;
    private Activity activity;

    /**
     * Checks run in the order name, surname, password, confirm, email, and each failure overwrites
     * focusView. The last failing field therefore gets focus: with an empty name and a bad email,
     * both show errors but focus goes to email.
     */
    private void attemptSignUp() {

        emailInput.setError(null);
        passwordInput.setError(null);
        confirmPasswordInput.setError(null);
        nameInput.setError(null);
        surnameInput.setError(null);
        statusText.setText("");

        String name = nameInput.getText().toString();
        String surname = surnameInput.getText().toString();
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(name)) {
            nameInput.setError(getString(R.string.error_field_required));
            focusView = nameInput;
            cancel = true;

        }

        if (TextUtils.isEmpty(surname)) {
            surnameInput.setError(getString(R.string.error_field_required));
            focusView = surnameInput;
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.error_invalid_password_empty));
            focusView = passwordInput;
            cancel = true;
        } else {
            Pattern pattern;
            Matcher matcher;
            // This checks length only: 6 to 12 characters of any kind except line breaks. For
            // example, 'abc12' fails and 'abc123' passes.
            pattern = Pattern.compile("^.{6,12}$");
            matcher = pattern.matcher(password);
            boolean validPassword = matcher.matches();
            if (!validPassword) {
                passwordInput.setError(getString(R.string.error_invalid_password));
                focusView = passwordInput;
                cancel = true;
            }
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordInput.setError(getString(R.string.error_field_required));
            focusView = confirmPasswordInput;
            cancel = true;
        } else if (!confirmPassword.equals(password)) {
            confirmPasswordInput.setError(getString(R.string.error_not_SamePass));
            focusView = confirmPasswordInput;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            emailInput.setError(getString(R.string.error_field_required));
            focusView = emailInput;
            cancel = true;
        } else {
            // Trimmed before matching so leading or trailing spaces don't fail the email pattern.
            email = email.trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailInput.setError(getString(R.string.error_invalid_email));
                focusView = emailInput;
                cancel = true;
            }
        }

        if (cancel) {
            focusView.requestFocus(); // There was an error; don't attempt sign-up
        } else {
            // Kick off a background task to perform the sign-up.

            email = email.trim();
            // Joined with '|', e.g. 'First|Last', the same form PActivity splits from the stored
            // full name to fill its two name fields.
            String fullName = name + "|" + surname;

            // ProgressDialog
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Processing Request...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

            // Handler for post processing result.
            final ResultHandler mHandler = new ResultHandler(this);

            // Process the call
            new ServiceCallThread(
                    SUActivity.this, email, password, fullName, mHandler).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_but:
                attemptSignUp();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suactivity);
        setupToolbar();
        getSupportActionBar().setTitle(getString(R.string.menu_signup));
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        application = (GlobalApplication) getApplication();

        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.password);
        confirmPasswordInput = findViewById(R.id.confPassInput);
        // The first-name and surname inputs use the view ids usernameFeild and passwordInput, the
        // same ids PActivity reads into its name fields.
        nameInput = findViewById(R.id.usernameFeild);
        surnameInput = findViewById(R.id.passwordInput);
        statusText = findViewById(R.id.statusText);
        termsText = findViewById(R.id.terms);

        TextView privacyText = findViewById(R.id.privacy_policy);
        // LinkMovementMethod makes the links in the privacy and terms texts clickable.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.signup_but).setOnClickListener(this);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        activity = SUActivity.this;
        Intent intent = getIntent();
        // Null when the launcher sent no 'email' extra, in which case the field starts empty.
        String email = intent.getStringExtra("email");
        emailInput.setText(email);

        this.passwordInput
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView textView, int id,
                                                  KeyEvent keyEvent) {
                        // Either the custom IME action or Enter from a hardware keyboard
                        // (IME_NULL, sent on key down and again on key up) submits the form once.
                        if (id == R.id.signed || id == EditorInfo.IME_NULL) {
                            if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                attemptSignUp();
                            }
                            // Returns true for both the key-down and key-up events of that action,
                            // so neither reaches other handlers.
                            return true;
                        }
                        return false;
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
