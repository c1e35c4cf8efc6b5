// Stand-in for com.facebook.login.LoginResult (Facebook SDK 8.2.0, facebook-common): what a successful login hands
// to its callback.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
