package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point (a sign-in service that is not rebuilt here):
 * it only keeps the application context.
 */
public final class FacebookSdk {

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
