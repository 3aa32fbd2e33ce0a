// Stand-in for the Facebook login button: a plain button whose click starts the stand-in sign-in
// screen (action "com.facebook.LOGIN") for a result, which the registered callback then receives.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    static final String ACTION_LOGIN = "com.facebook.LOGIN";
    static final String EXTRA_PERMISSIONS = "permissions";

    private String[] readPermissions = new String[0];

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSignIn();
            }
        });
    }

    // Sets the read permissions asked of the sign-in screen.
    public void setReadPermissions(String... permissions) {
        this.readPermissions = permissions.clone();
    }

    // Registers the callback that receives the sign-in result.
    public void registerCallback(CallbackManager registry, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) registry).register(callback);
    }

    private void startSignIn() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_PERMISSIONS, readPermissions);
        ((Activity) context).startActivityForResult(intent, FacebookSdk.LOGIN_REQUEST_CODE);
    }
}
