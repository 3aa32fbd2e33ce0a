/*
 * Handles the end of an email request on the thread whose looper built it. It closes the progress
 * dialog and then reports the result held in the activity's pendingRequest field. A null request
 * shows the generic failure text and a non-empty error is shown inline. Otherwise a success dialog
 * opens with a Login button.
 */
package com.bravivio.drivingtest.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.bravivio.drivingtest.R;

class EmailResultCallback extends Handler {
    final FActivity activity;
    final ProgressDialog dialog;

    EmailResultCallback(FActivity activity, ProgressDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message message) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The message carries nothing, so the result must already be in pendingRequest when the
        // message is sent.
        if (activity.pendingRequest != null) {
            if (!TextUtils.isEmpty(activity.pendingRequest.getError())) {
                activity.messageText.setText(activity.pendingRequest.getError());
            } else {
                new AlertDialog.Builder(activity).setTitle("Success").setMessage(activity.pendingRequest.getMessage())
                        .setPositiveButton("Login", new LoginClickListener(activity)).show();
            }
        } else {
            activity.messageText.setText(activity.getString(R.string.request_failed));
        }
    }
}
