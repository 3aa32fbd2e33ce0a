// Stand-in for the Facebook login SDK's request-code check: the stand-in login button starts its
// sign-in screen with LOGIN_REQUEST_CODE.
package com.facebook;

public class FacebookSdk {
    public static final int LOGIN_REQUEST_CODE = 4206;

    private FacebookSdk() {
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode == LOGIN_REQUEST_CODE;
    }
}
