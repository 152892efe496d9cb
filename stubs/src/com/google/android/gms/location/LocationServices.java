package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' location entry point (a device service that is not rebuilt
 * here): the fused provider reads the device's own LocationManager.
 */
public class LocationServices {

    public static final Api<Object> API = new Api<>();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
