/*
 * Passes the end of a map camera animation on to a PTRCameraUpdateRequest's completion callback.
 * On finish it reads the camera position from the map held by CameraController's weak reference
 * and stores it with setLastCameraPosition, storing null if the map is gone, then calls onComplete
 * with null. On cancel it passes a message string instead.
 */
package com.brabevel;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.brabevel.core.map.helpers.PTRCameraUpdateRequest;

import java.lang.ref.Reference;

public final class CameraUpdateCallback implements MapboxMap.CancelableCallback {
    final PTRCameraUpdateRequest request;

    CameraUpdateCallback(PTRCameraUpdateRequest request) {
        this.request = request;
    }

    @Override
    public final void onCancel() {
        request.getOnComplete().invoke("cancelled camera operation");
    }

    @Override
    public final void onFinish() {
        CameraPosition cameraPosition = null;
        Reference<MapboxMap> mapBoxMapReference = CameraController.getMapBoxMapReference();
        MapboxMap map;

        if (mapBoxMapReference != null
                && (map = mapBoxMapReference.get()) != null) {

            cameraPosition = map.getCameraPosition();
        }

        CameraController.setLastCameraPosition(cameraPosition);
        request.getOnComplete().invoke(null);
    }
}
