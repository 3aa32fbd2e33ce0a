/*
 * Sends the password update off the main thread and stores the response in the activity's
 * passwordRequest field. If the call throws, the field is set to null and the exception is
 * recorded with Crashlytics. The empty message in finally is sent on success and on failure, so
 * the handler always learns that the request has ended.
 */
package com.bravivio.drivingtest.activity;

import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import network.HttpClientHolder;

class PasswordChangeThread extends Thread {
    final CActivity activity;
    final String query;
    final String key;
    final Handler handler;

    PasswordChangeThread(CActivity activity, String query, String key, Handler handler) {
        super();
        this.activity = activity;
        this.query = query;
        this.key = key;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            activity.passwordRequest = HttpClientHolder.getInstance().updatePassword(activity.application, query, key);
        } catch (Exception e) {
            activity.passwordRequest = null;
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            handler.sendEmptyMessage(0);
        }
    }
}
