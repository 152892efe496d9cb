package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps (a map renderer that is not rebuilt here): a new
 * circle's centre and radius in metres.
 */
public final class CircleOptions {

    LatLng center;
    double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }
}
