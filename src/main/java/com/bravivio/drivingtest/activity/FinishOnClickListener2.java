package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;

class FinishOnClickListener2 implements DialogInterface.OnClickListener {
    final CActivity activity;

    FinishOnClickListener2(CActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
