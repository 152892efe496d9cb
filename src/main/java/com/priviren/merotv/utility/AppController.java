/*
 * Application subclass that sets up multidex and the Facebook SDK at process start, and keeps a
 * process-wide foreground flag that callers set and clear.
 */
package com.priviren.merotv.utility;

import android.app.Application;
import android.content.Context;

public class AppController extends Application {

    private static boolean foreground;

    public static boolean isForeground() {
        return foreground;
    }

    public static void setForeground() {
        foreground = true;
    }

    public static void clearForeground() {
        foreground = false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes from secondary dex files can be loaded before
        // onCreate runs.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
