/*
 * Two kinds of permission helpers. The set and get pairs keep flags recorded by the app in the
 * private "PREF_PERMISSION" preferences, and each reads false until set. The has* methods ask the
 * system whether a permission is granted right now. Nothing here links the stored flags to the
 * real grant state. isLocationDeniedForever reads only the two stored location flags.
 */
package com.priviren.merotv.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * Stores whatever the caller passes; this flag is one of the two that isLocationDeniedForever
     * reads.
     */
    public static void setFineLocationPermission(Context context, boolean hasPermission) {
        context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).edit().putBoolean("KEY_ACCESS_FINE_LOCATION_PERMISSION", hasPermission).apply();
    }

    public static void setCoarseLocationPermission(Context context, boolean hasPermission) {
        context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).edit().putBoolean("KEY_ACCESS_COARSE_LOCATION_PERMISSION", hasPermission).apply();
    }

    public static void setReadStoragePermission(Context context, boolean hasPermission) {
        context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).edit().putBoolean("KEY_READ_EXTERNAL_STORAGE_PERMISSION", hasPermission).apply();
    }

    public static void setWriteStoragePermission(Context context, boolean hasPermission) {
        context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).edit().putBoolean("KEY_WRITE_EXTERNAL_STORAGE_PERMISSION", hasPermission).apply();
    }

    public static boolean getFineLocationPermission(Context context) {
        return context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).getBoolean("KEY_ACCESS_FINE_LOCATION_PERMISSION", false);
    }

    public static boolean getCoarseLocationPermission(Context context) {
        return context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).getBoolean("KEY_ACCESS_COARSE_LOCATION_PERMISSION", false);
    }

    public static boolean getWriteStoragePermission(Context context) {
        return context.getSharedPreferences("PREF_PERMISSION", Context.MODE_PRIVATE).getBoolean("KEY_WRITE_EXTERNAL_STORAGE_PERMISSION", false);
    }

    /**
     * True once either location permission was denied with no rationale left to show.
     */
    public static boolean isLocationDeniedForever(Context context) {
        // Returns true if either stored flag was last set to true through
        // setFineLocationPermission or setCoarseLocationPermission; the system is not queried.
        return getFineLocationPermission(context) || getCoarseLocationPermission(context);
    }

    /**
     * checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED. Before Android M, a
     * permission declared in the manifest is granted at install time.
     */
    public static boolean hasFineLocationPermission(Context context) {
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission
                .ACCESS_FINE_LOCATION);

        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCoarseLocationPermission(Context context) {
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission
                .ACCESS_COARSE_LOCATION);

        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission(Context context) {
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission
                .WRITE_EXTERNAL_STORAGE);

        return permissionState == PackageManager.PERMISSION_GRANTED;
    }
}
