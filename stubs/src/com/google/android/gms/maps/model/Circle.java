package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps (a map renderer that is not rebuilt here): a circle on
 * the map.
 */
public final class Circle {

    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public void setStrokeColor(int color) {
    }

    public void setStrokeWidth(float width) {
    }
}
