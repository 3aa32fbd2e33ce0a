// Stand-in for the Facebook login SDK's login result: read from the sign-in result Intent's extras
// "email", "token", "givenName" and "familyName".
package com.facebook.login;

import android.content.Intent;

public class LoginResult {
    public static final String EXTRA_EMAIL = "email";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_GIVEN_NAME = "givenName";
    static final String EXTRA_FAMILY_NAME = "familyName";

    private final String email;
    private final String token;
    private final String givenName;
    private final String familyName;

    public LoginResult(Intent data) {
        email = data.getStringExtra(EXTRA_EMAIL);
        token = data.getStringExtra(EXTRA_TOKEN);
        givenName = data.getStringExtra(EXTRA_GIVEN_NAME);
        familyName = data.getStringExtra(EXTRA_FAMILY_NAME);
    }

    /**
     * The Facebook SDK's login result carries an access token and permissions with no email or
     * name getters; this stub reads these from the Intent extras instead.
     */
    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
