package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps (a map renderer that is not rebuilt here): the point at
 * the centre of the map.
 */
public final class CameraPosition {

    /**
     * No zoom, tilt or bearing.
     */
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
