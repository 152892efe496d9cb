package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Play services' maps (a map renderer that is not rebuilt here): a circle on
 * the map, which remove() takes off it.
 */
public final class Circle {

    private final CircleOptions options;
    private final List<Circle> onMap;

    public Circle(CircleOptions options, List<Circle> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    /**
     * Dropped here, as is stroke width; Google Maps redraws the outline.
     */
    public void setStrokeColor(int color) {
    }

    public void setStrokeWidth(float width) {
    }

    public void remove() {
        onMap.remove(this);
    }
}
