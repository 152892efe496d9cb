package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps (a map renderer that is not rebuilt here): a circle on
 * the map.
 */
public final class Circle {

    private final CircleOptions options;
    private int strokeColor;
    private float strokeWidth;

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
        strokeColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }
}
