package com.facebook;

/**
 * Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): the signed-in account's name.
 */
public final class Profile {

    static Profile current;
    private final FacebookSdk.Account account;

    Profile(FacebookSdk.Account account) {
        this.account = account;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public String getFirstName() {
        return account.firstName;
    }

    public String getMiddleName() {
        return account.middleName;
    }

    public String getLastName() {
        return account.lastName;
    }
}
