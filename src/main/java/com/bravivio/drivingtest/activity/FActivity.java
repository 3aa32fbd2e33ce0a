/*
 * Asks for an email address and, if it is valid, sends it in the background. An empty field or one
 * not matching Android's email pattern gets an error on the field and focus, and nothing is sent.
 * Otherwise a spinner is shown and an EmailSenderThread is started with the address and an
 * EmailResultCallback that holds the spinner, so closing it is left to that callback.
 */
package com.bravivio.drivingtest.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.drivingtest.GlobalApplication;
import com.bravivio.drivingtest.R;

import model.EmailRequest;

public class FActivity extends BaseActivity implements View.OnClickListener {

	EmailRequest pendingRequest;
	private EditText emailField;
	/**
	 * Kept so the progress dialog, built inside the click handler, has the activity as its
	 * context.
	 */
	private Activity activity;
	TextView messageText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetanypass);
		setupToolbar();
		getSupportActionBar().setTitle(getString(R.string.title_send_code));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		application = (GlobalApplication) getApplication();
		emailField = findViewById(R.id.emailField);
		messageText = findViewById(R.id.messageText);
		findViewById(R.id.sendButton).setOnClickListener(this);
		activity = this;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sendButton) {

			// Old field errors and messages are cleared first so only the current attempt's result
			// shows.
			emailField.setError(null);
			boolean cancel = false;
			messageText.setText("");
			final String email = emailField.getText().toString();
			View focusView = null;
			if ( TextUtils.isEmpty(email) ) {
				emailField.setError(getString(R.string.error_field_required));
				focusView = emailField;
				cancel = true;
			} else if ( !Patterns.EMAIL_ADDRESS.matcher(email).matches() ) {
				emailField.setError(getString(R.string.error_invalid_email));
				focusView = emailField;
				cancel = true;
			}

			if (cancel) {
				// Both failing checks set focusView, so it is never null here.
				focusView.requestFocus();
			} else {
				final ProgressDialog progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage("Processing Request...");
				progressDialog.setIndeterminate(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
				EmailResultCallback callback = new EmailResultCallback(this, progressDialog);
				new EmailSenderThread(this, email, callback).start();
			}
		}
	}
}
