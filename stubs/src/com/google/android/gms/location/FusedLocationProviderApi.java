package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' fused location provider (a device service): the last fix is
 * the newest one the device's LocationManager has from GPS or the network.
 */
public class FusedLocationProviderApi {

    /** Updates come from the device's GPS provider, on the main thread. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is used, whatever the request's priority; the real fused provider
        // may also draw on the network and other sources.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f,
                new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }
                }, Looper.getMainLooper());
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gps == null || network != null && network.getTime() > gps.getTime()) {
            return network;
        }
        return gps;
    }
}
