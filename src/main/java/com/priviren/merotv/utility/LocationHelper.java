/*
 * Wraps a Google Play services client that connects to location services as soon as it is
 * constructed and forwards fused location fixes to the app's LocationListener. Once connected it
 * asks for high-accuracy updates, sends the last known location at once when usable, and then
 * relays each update. Callers call disconnect when done; isGpsEnabled is a separate check of the
 * GPS provider setting.
 */
package com.priviren.merotv.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationRequest;
import com.priviren.merotv.listeners.LocationListener;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

    private static final String TAG = "d";
    private GoogleApiClient apiClient;
    private Location location;
    private LocationListener listener;
    private Context context;

    public LocationHelper(final Context context, LocationListener listener) {
        this.listener = listener;
        this.context = context;
        // apiClient is always null here in a new instance, so a client is built every time;
        // connect is asynchronous and reports back through onConnected or onConnectionFailed.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .addApi(LocationServices.API)
                    .build();
        }
        apiClient.connect();
    }

    public void disconnect() {
        if (apiClient != null)
            apiClient.disconnect();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log2.log(TAG, "On connection suspended");
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.onLocationChanged(location);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log2.log(TAG, "On connected");
        LocationRequest request = LocationRequest.create();
        // Updates are requested about every 60000 ms, which is one minute.
        request.setInterval(60000L);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Either fine or coarse permission is enough; with neither, nothing is requested and the
        // listener is never called.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                .PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission
                .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
            location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            // A last fix with latitude or longitude exactly 0 is treated as unusable and not
            // forwarded; the caller then waits for the first update.
            if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                listener.onLocationChanged(location);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log2.log(TAG, "On connection failed");
    }


    public boolean isGpsEnabled() {
        LocationManager lm;
        boolean gps_enabled = false;
        // Returns false both when GPS is off and when looking up the service or provider throws.
        try {
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        return gps_enabled;

    }
}
