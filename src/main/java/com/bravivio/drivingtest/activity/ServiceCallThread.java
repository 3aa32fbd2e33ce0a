package com.bravivio.drivingtest.activity;

import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import network.HttpClientHolder;

/**
 * Runs the request off the main thread and always signals the handler when done.
 */
class ServiceCallThread extends Thread {

	final String paramThree;
	final String paramTwo;
	final String paramOne;
	final Handler handler;
	final SUActivity activity;

	ServiceCallThread(SUActivity activity, String paramOne, String paramTwo, String paramThree, Handler handler) {
		super();
		this.activity = activity;
		this.paramOne = paramOne;
		this.paramTwo = paramTwo;
		this.paramThree = paramThree;
		this.handler = handler;
	}

	public void run() {
		try {
			// Writes the result straight into the activity field from this worker thread.
			activity.helper = HttpClientHolder.getInstance().signUp(activity.application, paramOne, paramTwo, paramThree);
		} catch (Exception ex) {
			activity.helper = null;
			FirebaseCrashlytics.getInstance().recordException(ex);
			ex.printStackTrace();
		} finally {
			// Sent even on failure so the waiting UI can stop; helper is then null.
			handler.sendEmptyMessage(0);
		}
	}
}
