/*
 * Static helpers that save and read back small app values in two private SharedPreferences files.
 * The access token lives in "MERO_TV_PREFS". The FCM token, its sent-to-server flag, the lucky
 * draw registration value and the email address all share "KEY_FCM_PREFS". Setters write with
 * apply(), so the disk write is asynchronous but getters see the new value at once. Getters return
 * "" (or false for the flag) when nothing was stored.
 */
package com.priviren.merotv.utility;

import android.content.Context;

public class AppPrefs {

    public static void setFcmToken(Context context, String fcmToken){
        context.getSharedPreferences("KEY_FCM_PREFS", Context.MODE_PRIVATE)
                .edit()
                .putString("KEY_FCM_TOKEN", fcmToken)
                .apply();
    }

    /**
     * Read back by isFcmTokenSentToServer, which reports false until this has been called with
     * true.
     */
    public static void setFcmTokenSentToServer(Context context, boolean isSent) {
        context.getSharedPreferences("KEY_FCM_PREFS", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("KEY_IS_FCM_TOKEN_SENT_TO_SERVER", isSent)
                .apply();
    }

    public static void setAccessToken(Context context, String accessToken){
        context.getSharedPreferences("MERO_TV_PREFS", Context.MODE_PRIVATE)
                .edit()
                .putString("KEY_ACCESS_TOKEN", accessToken)
                .apply();
    }

    /**
     * Registration state is kept as a String rather than a boolean, so an unset value reads back
     * as an empty string, not false.
     */
    public static void setLuckyDrawRegistered(Context context, String isRegistered){
        context.getSharedPreferences("KEY_FCM_PREFS", Context.MODE_PRIVATE)
                .edit()
                .putString("KEY_LUCKY_DRAW_REGISTERED", isRegistered)
                .apply();
    }

    public static void setEmailAddress(Context context, String emailAddress) {
        context.getSharedPreferences("KEY_FCM_PREFS", Context.MODE_PRIVATE)
                .edit()
                .putString("KEY_EMAIL_ADDRESS", emailAddress)
                .apply();
    }

    public static String getFcmToken(Context context) {
        return context.getSharedPreferences("KEY_FCM_PREFS", Context.MODE_PRIVATE)
                .getString("KEY_FCM_TOKEN", "");
    }

    public static boolean isFcmTokenSentToServer(Context context) {
        return context.getSharedPreferences("KEY_FCM_PREFS", Context.MODE_PRIVATE)
                .getBoolean("KEY_IS_FCM_TOKEN_SENT_TO_SERVER", false);
    }

    public static String getAccessToken(Context context){
        return context.getSharedPreferences("MERO_TV_PREFS", Context.MODE_PRIVATE)
                .getString("KEY_ACCESS_TOKEN", "");
    }

    /**
     * Removes the key rather than writing "", but getAccessToken then returns "" either way, so a
     * cleared token and a never-set token look the same.
     */
    public static void clearAccessToken(Context context){
        context.getSharedPreferences("MERO_TV_PREFS", Context.MODE_PRIVATE)
                .edit()
                .remove("KEY_ACCESS_TOKEN")
                .apply();
    }

    public static String getLuckyDrawRegistered(Context context){
        return context.getSharedPreferences("KEY_FCM_PREFS", Context.MODE_PRIVATE)
                .getString("KEY_LUCKY_DRAW_REGISTERED", "");
    }

    public static String getEmailAddress(Context context){
        return context.getSharedPreferences("KEY_FCM_PREFS", Context.MODE_PRIVATE)
                .getString("KEY_EMAIL_ADDRESS", "");
    }
}
