package com.facebook;

/**
 * Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): the signed-in account's token,
 * current only while the registered account is signed in.
 */
public final class AccessToken {

    static AccessToken current;
    final FacebookSdk.Account account;

    AccessToken(FacebookSdk.Account account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public String getUserId() {
        return account.userId;
    }
}
