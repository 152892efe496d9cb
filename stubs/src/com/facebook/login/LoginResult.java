package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): a successful login.
 */
public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
