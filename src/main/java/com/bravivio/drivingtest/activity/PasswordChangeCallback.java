/*
 * Runs when its message arrives after a password change. It dismisses the progress dialog and
 * reports the result stored in the activity's passwordRequest field. A null result shows the
 * generic failure text and a non-empty error goes to the status text. Otherwise a success dialog
 * opens, and its Ok button finishes the activity.
 */
package com.bravivio.drivingtest.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.bravivio.drivingtest.R;

class PasswordChangeCallback extends Handler {
    final CActivity activity;
    final ProgressDialog dialog;

    PasswordChangeCallback(CActivity activity, ProgressDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message message) {
        dialog.dismiss();
        if (activity.passwordRequest != null) {
            if (!TextUtils.isEmpty(activity.passwordRequest.getError())) {
                activity.statusText.setText(activity.passwordRequest.getError());
            } else {
                new AlertDialog.Builder(activity).setTitle("Success").setMessage(activity.passwordRequest.getMessage())
                        .setPositiveButton("Ok", new FinishPasswordChangeListener(activity)).show();
            }
        } else {
            activity.statusText.setText(activity.getString(R.string.request_failed));
        }
    }
}
