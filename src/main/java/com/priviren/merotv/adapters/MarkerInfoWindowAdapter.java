/*
 * Supplies the inner contents of Google Maps marker info windows and keeps the default window
 * frame. It fills an inflated layout with the phone number and location of the marker's Operator.
 */
package com.priviren.merotv.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.priviren.merotv.R;
import com.priviren.merotv.models.Operator;

import java.util.Map;

/**
 * Fills the info window from the Operator stored under the key that marker.getId() returns. Every
 * marker shown must have an entry in the map.
 */
public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private LayoutInflater inflater;
    private Map<String, Operator> markers;

    public MarkerInfoWindowAdapter(LayoutInflater inflater, Map<String, Operator> markers) {
        this.inflater = inflater;
        this.markers = markers;
    }

    /**
     * Returning null keeps the default frame, so the map then asks getInfoContents for the inner
     * view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflated with a null parent, because the map hosts the returned view rather than a view
        // hierarchy.
        View view = inflater.inflate(R.layout.layout_info_window, null);
        TextView contact = (TextView) view.findViewById(R.id.text_view_marker_contact);
        TextView address = (TextView) view.findViewById(R.id.text_view_marker_address);

        // An empty phone number hides the contact line. A new view is inflated on each call, so
        // there is no state from an earlier marker to reset.
        if (markers.get(marker.getId()).getPhone().isEmpty()) {
            contact.setVisibility(View.GONE);
        } else {
            contact.setText(markers.get(marker.getId()).getPhone());
        }

        if (markers.get(marker.getId()).getLocation().isEmpty()) {
            address.setText(markers.get(marker.getId()).getLocation());
        } else {
            address.setText(markers.get(marker.getId()).getLocation());
        }

        return view;
    }
}
