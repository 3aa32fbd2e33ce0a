/*
 * Dialog button listener that opens the support web page in a browser through the SpActivity it is
 * given.
 */
package com.bravivio.drivingtest.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SupportClickListener implements DialogInterface.OnClickListener {

    final SpActivity activity;

    SupportClickListener(SpActivity activity) {
        this.activity = activity;
    }

    /**
     * The button index is ignored, so every button wired to this listener opens the page.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://vendor.example/app/support")));
    }
}
