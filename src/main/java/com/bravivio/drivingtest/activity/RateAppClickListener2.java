package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateAppClickListener2 implements DialogInterface.OnClickListener {

    final SpActivity activity;

    RateAppClickListener2(SpActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(
                "market://details?id=" + activity.getPackageName())));
    }
}
