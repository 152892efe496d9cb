package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps (a map renderer that is not rebuilt here): told when the
 * map of a MapView is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
