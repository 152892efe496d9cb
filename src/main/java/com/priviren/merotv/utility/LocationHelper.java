package com.priviren.merotv.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.a_2;
import com.google.android.gms.location.LocationRequest;
import com.priviren.merotv.listeners.LocationListener;

public class LocationHelper implements com.google.android.gms.common.api.d.b,
        com.google.android.gms.common.api.d.c, com.google.android.gms.location.d {

    private static final String TAG = "d";
    private com.google.android.gms.common.api.d apiClient;
    private Location location;
    private LocationListener listener;
    private Context context;

    public LocationHelper(final Context context, LocationListener listener) {
        this.listener = listener;
        this.context = context;
        if (apiClient == null) {
            apiClient = new com.google.android.gms.common.api.d.a(context)
                    .a((com.google.android.gms.common.api.d.b) this)
                    .a((com.google.android.gms.common.api.d.c) this)
                    .a(com.google.android.gms.location.e.a)
                    .b();
        }
        apiClient.b();
    }

    public void disconnect() {
        if (apiClient != null)
            apiClient.c();
    }

    @Override
    public void a(int i) {
        Log2.log(TAG, "On connection suspended");
    }

    @Override
    public void a(Location location) {
        listener.onLocationChanged(location);
    }

    @Override
    public void a(Bundle bundle) {
        Log2.log(TAG, "On connected");
        LocationRequest request = LocationRequest.a();
        request.a(60000L);
        // high accuracy priority
        request.a(100);
        if (android.support.v4.app.a.b(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                .PERMISSION_GRANTED || android.support.v4.app.a.b(context, Manifest.permission
                .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            com.google.android.gms.location.e.b.a(apiClient, request, this);
            location = com.google.android.gms.location.e.b.a(apiClient);
            if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                listener.onLocationChanged(location);
            }
        }
    }

    @Override
    public void a(a_2 result) {
        Log2.log(TAG, "On connection failed");
    }


    public boolean isGpsEnabled() {
        LocationManager lm;
        boolean gps_enabled = false;
        try {
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        return gps_enabled;

    }
}
