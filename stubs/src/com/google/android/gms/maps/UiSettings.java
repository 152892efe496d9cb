package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps (a map renderer that is not rebuilt here): the map's
 * controls, kept as flags.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
