// Stand-in for the Mapbox Android MarkerView plugin (com.mapbox.mapboxsdk.plugins:plugin-markerview),
// which no registry here serves: a view pinned to a map coordinate. Only the members the map code calls.
package com.mapbox.mapboxsdk.plugins.markerview;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerView {

    /** Adjusts the screen position the view is drawn at. */
    public interface OnPositionUpdateListener {
        PointF onUpdate(PointF position);
    }

    private final LatLng latLng;
    private final View view;
    private OnPositionUpdateListener onPositionUpdateListener;

    public MarkerView(LatLng latLng, View view) {
        this.latLng = latLng;
        this.view = view;
    }

    public void setOnPositionUpdateListener(OnPositionUpdateListener listener) {
        this.onPositionUpdateListener = listener;
    }
}
