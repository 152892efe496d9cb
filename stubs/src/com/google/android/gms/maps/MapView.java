package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Play services' MapView (a map renderer that is not rebuilt here): a plain
 * view whose GoogleMap keeps what is added to it. As with the real view, the map is handed over
 * once the view's onCreate has been called.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();
    private OnMapReadyCallback pending;
    private boolean created;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(229, 227, 223));
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(229, 227, 223));
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (!created) {
            pending = callback;
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** The map this view shows, for reading back what the app put on it. */
    public GoogleMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        if (pending != null) {
            pending.onMapReady(map);
            pending = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Lifecycle calls do nothing here; the real view needs them forwarded to draw and release the
     * map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
