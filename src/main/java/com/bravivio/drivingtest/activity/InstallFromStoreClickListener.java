/*
 * Dialog click handler that opens this app's own store page through a market: details URI built
 * from the activity's package name.
 */
package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class InstallFromStoreClickListener implements DialogInterface.OnClickListener {

    final SpActivity activity;

    InstallFromStoreClickListener(SpActivity activity) {
        this.activity = activity;
    }

    /**
     * Ignores the dialog and which button was pressed, so every click starts the view intent from
     * the given activity.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "market://details?id=" + activity.getPackageName())));
    }
}
