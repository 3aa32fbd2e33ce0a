/*
 * First sign-up step. It checks that the email is present and well formed and that the
 * confirmation matches it ignoring case, marks the first failing field and focuses the last one
 * marked. When everything passes it opens SUActivity with the typed email in the "email" extra.
 */
package com.bravivio.drivingtest.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;

public class NSUActivity extends BaseActivity implements View.OnClickListener {
    private EditText emailField;
    private EditText confirmEmailField;
    private TextView statusText;
    private Activity activity;

    public void onClick(View view) {
        if (view.getId() == R.id.btn_verify_email) {
            this.emailField.setError(null);
            this.confirmEmailField.setError(null);
            // The status text is cleared on each attempt so no earlier message stays on screen.
            this.statusText.setText("");
            String email = this.emailField.getText().toString();
            View focusView = null;
            String confirmEmail = this.confirmEmailField.getText().toString();
            boolean cancel = true;
            boolean emailInvalid = false;
            if (TextUtils.isEmpty(email)) {
                this.emailField.setError(getString(R.string.error_empty_email));
                focusView = this.emailField;
                emailInvalid = true;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
                this.emailField.setError(getString(R.string.error_invalid_email));
                focusView = this.emailField;
                emailInvalid = true;
            }
            if (TextUtils.isEmpty(confirmEmail)) {
                this.confirmEmailField.setError(getString(R.string.error_empty_email));
                focusView = this.confirmEmailField;
            } else if (!confirmEmail.equalsIgnoreCase(email)) {
                this.confirmEmailField.setError(getString(R.string.error_confirm_email_not_match));
                focusView = this.confirmEmailField;
            } else {
                cancel = emailInvalid;
            }
            if (cancel) {
                // Every path that keeps cancel true assigns focusView, so this call never sees
                // null.
                focusView.requestFocus();
                return;
            }
            Intent intent = new Intent(this.activity, SUActivity.class);
            // The extra carries the email as typed, untrimmed and with its original case.
            intent.putExtra("email", "" + this.emailField.getText().toString());
            startActivity(intent);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_signup);
        setupToolbar();
        getSupportActionBar().setTitle(getString(R.string.title_sign_up));
        // The value 2 is SOFT_INPUT_STATE_HIDDEN, so the keyboard starts closed.
        getWindow().setSoftInputMode(2);
        this.application = (GlobalApplication) getApplication();
        this.emailField = findViewById(R.id.field_email);
        this.confirmEmailField = findViewById(R.id.field_confirm_email);
        this.statusText = findViewById(R.id.txt_check_email_result);
        findViewById(R.id.btn_verify_email).setOnClickListener(this);
        this.activity = this;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }
}
