package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class NewVersionClickListener implements DialogInterface.OnClickListener {

    final SpActivity activity;

    NewVersionClickListener(SpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The market scheme opens the store listing for this app's package; without a store app to
        // handle it, startActivity throws.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
