// Stand-in for the Facebook login SDK's callback registry: turns the stand-in sign-in screen's
// result into a call on the registered login callback.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;

public class CallbackManagerImpl implements CallbackManager {
    private FacebookCallback<LoginResult> callback;

    public CallbackManagerImpl() {
    }

    public void register(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Unlike the Facebook SDK, whose onActivityResult returns whether it handled the result, this
     * stub returns nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null || !FacebookSdk.isFacebookRequestCode(requestCode)) {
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
