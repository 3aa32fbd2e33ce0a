// Stand-in for Google sign-in's account: read from the result Intent's extras "email", "token",
// "givenName" and "familyName".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_GIVEN_NAME = "givenName";
    static final String EXTRA_FAMILY_NAME = "familyName";

    private final String email;
    private final String idToken;
    private final String givenName;
    private final String familyName;

    GoogleSignInAccount(Intent data) {
        email = data.getStringExtra(EXTRA_EMAIL);
        idToken = data.getStringExtra(EXTRA_TOKEN);
        givenName = data.getStringExtra(EXTRA_GIVEN_NAME);
        familyName = data.getStringExtra(EXTRA_FAMILY_NAME);
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns any "token" extra; Google's account gives null unless the options requested an ID
     * token.
     */
    public String getIdToken() {
        return idToken;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
