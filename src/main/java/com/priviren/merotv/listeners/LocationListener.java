/*
 * Callback receiving each new Location that is passed to it.
 */
package com.priviren.merotv.listeners;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
