package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): it keeps the
 * application context, and the one account that a test or a run has registered, the only one that
 * can sign in.
 */
public final class FacebookSdk {

    private static Context applicationContext;
    private static Account registered;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** For tests and runs only: the account that logging in signs in; the e-mail may be null. */
    public static void registerAccount(String userId, String firstName, String middleName, String lastName, String email) {
        registered = new Account(userId, firstName, middleName, lastName, email);
    }

    /** Signs the registered account in, or returns false when there is none. */
    public static boolean signIn() {
        if (registered == null) {
            return false;
        }
        AccessToken.current = new AccessToken(registered);
        Profile.current = new Profile(registered);
        return true;
    }

    public static void signOut() {
        AccessToken.current = null;
        Profile.current = null;
    }

    static final class Account {
        final String userId, firstName, middleName, lastName, email;

        Account(String userId, String firstName, String middleName, String lastName, String email) {
            this.userId = userId;
            this.firstName = firstName;
            this.middleName = middleName;
            this.lastName = lastName;
            this.email = email;
        }
    }
}
