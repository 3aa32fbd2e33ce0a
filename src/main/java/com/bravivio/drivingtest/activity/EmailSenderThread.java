package com.bravivio.drivingtest.activity;

import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import network.HttpClientHolder;

/**
 * Asks the server to reset the password off the main thread and always signals the handler.
 */
class EmailSenderThread extends Thread {
    final FActivity activity;
    final String email;
    final Handler handler;

    EmailSenderThread(FActivity activity, String email, Handler handler) {
        this.activity = activity;
        this.email = email;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            activity.pendingRequest = HttpClientHolder.getInstance().resetPassword(activity.application, email);
        } catch (Exception e) {
            activity.pendingRequest = null;
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            handler.sendEmptyMessage(0);
        }
    }
}
