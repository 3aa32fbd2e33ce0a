package com.bravivio.drivingtest.activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import app.prefs.AppPreferences;

/**
 * Signs in with the Facebook account's email, token and name.
 */
class LoginSuccessListener implements FacebookCallback<LoginResult> {
    final LActivity activity;

    LoginSuccessListener(LActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(LoginResult result) {
        AppPreferences.getInstance(activity).setFbUser(true);
        activity.login(result.getEmail(), result.getToken(), result.getGivenName() + "|" + result.getFamilyName());
    }

    public void onCancel() {
    }

    public void onError(FacebookException error) {
        activity.showLoginError("Unable to sign in with facebook.");
    }
}
