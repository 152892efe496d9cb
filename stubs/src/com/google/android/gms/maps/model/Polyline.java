package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Play services' maps (a map renderer that is not rebuilt here): a line on the
 * map, which remove() takes off it.
 */
public final class Polyline {

    private final PolylineOptions options;
    private final List<Polyline> onMap;

    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public int getColor() {
        return options.color;
    }

    public void remove() {
        onMap.remove(this);
    }
}
