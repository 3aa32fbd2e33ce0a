/*
 * Runs the sign-up request for an email, password and full name off the main thread and writes the
 * response into the activity's signUpResponse field. On any exception the field is set to null,
 * and a 0 message is sent to the handler in every case, so the handler side reads signUpResponse
 * only after the request is over.
 */
package com.bravivio.drivingtest.activity;

import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import network.HttpClientHolder;

class ServiceCallThread extends Thread {

	final String fullName;
	final String password;
	final String email;
	final Handler handler;
	final SUActivity activity;

	ServiceCallThread(SUActivity activity, String email, String password, String fullName, Handler handler) {
		super();
		this.activity = activity;
		this.email = email;
		this.password = password;
		this.fullName = fullName;
		this.handler = handler;
	}

	public void run() {
		try {
			activity.signUpResponse = HttpClientHolder.getInstance().signUp(activity.application, email, password, fullName);
		} catch (Exception ex) {
			// A null response is how the handler side can tell that the call failed.
			activity.signUpResponse = null;
			FirebaseCrashlytics.getInstance().recordException(ex);
			ex.printStackTrace();
		} finally {
			// Sent even on failure so the waiting UI can stop; signUpResponse is then null.
			handler.sendEmptyMessage(0);
		}
	}
}
