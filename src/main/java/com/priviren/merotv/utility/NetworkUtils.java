/*
 * Stateless static helpers, each taking a Context. They check network and GPS state, show a
 * no-internet alert, read the device's ANDROID_ID, and give screen size and dp sizes in pixels.
 * isOnline and showNoInternet just delegate to isNetworkAvailable and showNoInternetDialog.
 */
package com.priviren.merotv.utility;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.priviren.merotv.R;

/**
 * Connectivity, device and screen helpers shared by the screens.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline instead of
        // failing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static void showNoInternetDialog(Activity activity) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(activity, R.style.ThemeDialog)
                .setMessage(activity.getString(R.string.message_no_internet))
                .setPositiveButton("OK", null)
                .create().show();
    }

    public static void showNoInternet(Activity activity) {
        showNoInternetDialog(activity);
    }

    public static String getDeviceId(Context context) {
        // Returns the platform's ANDROID_ID setting for this device as a string.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(Context context, int dp) {
        // Multiplies by the display density: 16 dp at density 2.0 gives 32.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location alone still gives false.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
