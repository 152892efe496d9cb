package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (a push service that is not rebuilt here): the token is made
 * once per install and kept in the app's preferences.
 */
public final class FirebaseInstanceId {

    static Context context;
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Needs context set by FirebaseInstanceIdService.onCreate; the token is a local UUID, not
     * Firebase-issued.
     */
    public String getToken() {
        SharedPreferences prefs = context.getSharedPreferences("stand_in_firebase_iid", Context.MODE_PRIVATE);
        if (!prefs.contains("token")) {
            prefs.edit().putString("token", UUID.randomUUID().toString()).apply();
        }
        return prefs.getString("token", null);
    }
}
