// Stand-in for the Facebook login SDK's callback registry: turns the stand-in sign-in screen's
// result into a call on the registered login callback.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import social.CallbackRegistry;
import social.SocialSdk;

public class a_2 implements CallbackRegistry {
    private FacebookCallback<LoginResult> callback;

    public a_2() {
    }

    public void register(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null || !SocialSdk.isRequestCode(requestCode)) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(LoginResult.EXTRA_EMAIL)) {
            callback.onSuccess(new LoginResult(data));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("Sign-in result without an email (result code " + resultCode + ")"));
        }
    }
}
