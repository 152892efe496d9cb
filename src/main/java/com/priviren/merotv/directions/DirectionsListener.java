/*
 * Route callbacks: start first, then the points, which may be null.
 */
package com.priviren.merotv.directions;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface DirectionsListener
{

    void onRouteStart();

    void onRouteReady(List<LatLng> points);

}
