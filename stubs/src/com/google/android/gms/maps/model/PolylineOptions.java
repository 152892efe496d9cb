package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' maps (a map renderer that is not rebuilt here): a new line's
 * points, width and colour.
 */
public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();
    /**
     * Unset, these stay 0; Google Maps defaults to width 10, black.
     */
    float width;
    int color;

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }
}
