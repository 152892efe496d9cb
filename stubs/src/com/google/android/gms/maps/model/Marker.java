package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps (a map renderer that is not rebuilt here): a marker on
 * the map, with an id unique on its map.
 */
public final class Marker {

    private final String id;
    private final MarkerOptions options;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }
}
