/*
 * Change-password screen that checks three fields when the save button is tapped and marks every
 * field that fails. When all checks pass, it shows a spinner dialog and starts a
 * PasswordChangeThread with the current and new passwords and a PasswordChangeCallback that holds
 * the dialog. Work then continues on that thread, so the click handler returns at once.
 */
package com.bravivio.drivingtest.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;
import model.EmailRequest;

import java.util.regex.Pattern;

public class CActivity extends BaseActivity implements View.OnClickListener {


    EmailRequest passwordRequest;

    TextView statusText;

    private Activity hostActivity;

    private EditText newPasswordField, confirmPasswordField, currentPasswordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_password_layout);

        setupToolbar();

        getSupportActionBar().setTitle(getString(R.string.main_menu_change_password_label));

        // This line prevent the soft program keyboard from being shown
        // when activity is started
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Button saveButton = findViewById(R.id.change_password_save_button);

        newPasswordField = findViewById(R.id.change_password_new_password_field);

        confirmPasswordField = findViewById(R.id.change_password_confirm_password_field);

        currentPasswordField = findViewById(R.id.change_password_current_password_field);

        statusText = findViewById(R.id.change_password_status_message);

        saveButton.setOnClickListener(this);

        // Kept as the context for the progress dialog built in onClick.
        hostActivity = this;

        application = (GlobalApplication) getApplication();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.change_password_save_button:

                // Errors from an earlier tap are cleared first, so only the failures of this
                // attempt stay on screen.
                newPasswordField.setError(null);

                confirmPasswordField.setError(null);

                currentPasswordField.setError(null);

                statusText.setText("");

                String currentPassword = currentPasswordField.getText().toString();

                String newPassword = newPasswordField.getText().toString();

                String confirmPassword = confirmPasswordField.getText().toString();

                boolean cancel = false;

                View focusView = null;

                // Checks run in the order new, confirm, current, and each failure overwrites
                // focusView, so focus ends on the last failing field. Example: empty new and
                // current fields both get errors, and focus goes to the current-password field.
                if (TextUtils.isEmpty(newPassword)) {
                    newPasswordField.setError(getString(R.string.error_field_required));
                    focusView = newPasswordField;
                    cancel = true;
                } else if (!Pattern.compile("^.{6,12}$").matcher(newPassword).matches()) {
                    newPasswordField.setError(getString(R.string.enter_valid_password_error));
                    focusView = newPasswordField;
                    cancel = true;
                }

                if (TextUtils.isEmpty(confirmPassword)) {
                    confirmPasswordField.setError(getString(R.string.entered_password_empty_label));
                    focusView = confirmPasswordField;
                    cancel = true;
                } else if (!confirmPassword.equals(newPassword)) {
                    confirmPasswordField.setError(getString(R.string.new_and_confirm_password_does_not_match_label));
                    focusView = confirmPasswordField;
                    cancel = true;
                }

                if (TextUtils.isEmpty(currentPassword)) {
                    currentPasswordField.setError(getString(R.string.error_field_required));
                    focusView = currentPasswordField;
                    cancel = true;
                } else if (!Pattern.compile("^.{6,12}$").matcher(currentPassword).matches()) {
                    currentPasswordField.setError(getString(R.string.enter_valid_password_error));
                    focusView = currentPasswordField;
                    cancel = true;
                } else if (TextUtils.equals(newPassword,currentPassword)) {
                    statusText.setText(getString(R.string.current_new_password_required_label));
                    focusView = newPasswordField;
                    cancel = true;
                }

                // focusView is non-null here whenever cancel is true, because each branch that
                // sets cancel also sets focusView.
                if (cancel) {
                    focusView.requestFocus();
                } else {

                    ProgressDialog pDialog = new ProgressDialog(hostActivity);
                    pDialog.setMessage("Processing Request...");
                    pDialog.setIndeterminate(false);
                    pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pDialog.show();

                    // The dialog is handed to the callback, and this method keeps no other
                    // reference to it.
                    PasswordChangeCallback changeCallback = new PasswordChangeCallback(this, pDialog);
                    PasswordChangeThread passwordChangeThread =
                            new PasswordChangeThread(this,
                                currentPassword, newPassword,changeCallback);

                    passwordChangeThread.start();

                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
