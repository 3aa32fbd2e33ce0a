/*
 * On touch-down, opens a dialog showing EActivity's current question image, read from the app
 * assets as the PNG counterpart of imagePath and sized to 90% of the screen. The dialog's cancel
 * view closes it through DismissClickListener.
 */
package com.bravivio.drivingtest.activity;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.R;

import java.io.IOException;
import java.io.InputStream;

class ImageTouchListener implements View.OnTouchListener {
    final EActivity activity;

    ImageTouchListener(EActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens the dialog; every other action passes through untouched.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        String path = activity.imagePath;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.svg_layout, (ViewGroup) null);
        dialogBuilder.setView(dialogView);
        double width = activity.getResources().getDisplayMetrics().widthPixels;
        // E.g. a 1080x1920 px screen gives a 972x1728 px dialog, the casts dropping any fraction.
        int newWidth = (int) (width * 0.9d);
        double height = activity.getResources().getDisplayMetrics().heightPixels;
        int newHeight = (int) (height * 0.9d);
        final AlertDialog alertDialog = dialogBuilder.create();
        dialogView.findViewById(R.id.cancel).setOnClickListener(new DismissClickListener(activity, alertDialog));

        ImageView custom = dialogView.findViewById(R.id.image);
        // The PNG counterpart is looked up in the assets, e.g. img/sign.svg becomes img/sign.png.
        String path2png = path.replaceAll(".svg", ".png");
        try {
            InputStream open = activity.getAssets().open(path2png);
            custom.setImageDrawable(Drawable.createFromStream(open, null));
            open.close();
        } catch (IOException ex) {
            // A missing or unreadable asset is recorded and the dialog still opens, without an
            // image.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        alertDialog.show();
        // Sized after show, which lays the dialog's window out anew.
        alertDialog.getWindow().setLayout(newWidth, newHeight);
        // Returning false leaves the touch unconsumed, so the view receives no further events of
        // this gesture.
        return false;
    }
}
