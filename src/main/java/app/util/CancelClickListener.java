/*
 * Cancels its owning CancelableTask when the view is clicked and sends any Throwable thrown by
 * cancel to CrashGuard along with this listener.
 */
package app.util;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final CancelableTask owner;

    CancelClickListener(CancelableTask owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // do nothing once this listener has been flagged as crashing
        if (guard.CrashGuard.isObjectCrashing(this)) {
            return;
        }
        try {
            // Runs only when CrashGuard has not flagged this listener.
            owner.cancel();
        } catch (Throwable t) {
            guard.CrashGuard.handleThrowable(t, this);
        }
    }
}
