package com.bravivio.drivingtest.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.bravivio.drivingtest.R;

/**
 * Shows the outcome of the request: the error message, or a success
 * dialog that leads on to login.
 */

@SuppressLint("HandlerLeak")
class ResultHandler extends Handler {

    /**
     * Holds the SUActivity directly, so pending messages keep it reachable until handled.
     */
    final SUActivity activity;

    ResultHandler(SUActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message inputMessage) {


        // Closes the progress dialog first so it never stays open behind the result.
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }

        // With no signUpResponse the request failed; a non-empty error message wins over the success dialog.
        if (this.activity.signUpResponse != null) {

            if (!TextUtils.isEmpty(this.activity.signUpResponse.getError())) {

                this.activity.statusText.setText(this.activity.signUpResponse.getError());

            } else {

                new AlertDialog.Builder(this.activity)
                        .setTitle("Success")
                        .setMessage(this.activity.signUpResponse.getMessage())
                        .setPositiveButton(
                                "Login",
                                new FinishActivityListener(this.activity))
                        .show();
            }
        } else {
            this.activity.statusText.setText(this.activity.getString(R.string.request_failed));
        }

    }
}
