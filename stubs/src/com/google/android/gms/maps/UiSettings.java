package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps (a map renderer that is not rebuilt here): the map's
 * controls, which the plain stand-in map does not draw.
 */
public final class UiSettings {

    /**
     * Ignored; no zoom controls appear.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
