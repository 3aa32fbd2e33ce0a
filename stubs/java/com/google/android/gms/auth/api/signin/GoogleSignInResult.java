// Stand-in for Google sign-in's result: a success when the result Intent carries an "email" extra.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(Intent data) {
        if (data != null && data.hasExtra(GoogleSignInAccount.EXTRA_EMAIL)) {
            account = new GoogleSignInAccount(data);
        } else {
            account = null;
        }
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
