// Stand-in for Google sign-in's client factory.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignIn {
    private GoogleSignIn() {
    }

    /**
     * Ignores the activity; the real client keeps it.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }
}
