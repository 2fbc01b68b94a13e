package com.brabevel.core.map.views

import com.mapbox.mapboxsdk.maps.MapView
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.PTRMapViewAnnotationLayer
import com.brabevel.core.map.models.PTRMapViewMarker

/**
 * Called after the annotation has been removed from the map
 */
internal fun PTRMapFragmentAddAnnotationRemoveCallback(
    fragment: PTRMapFragment,
    mapView: MapView,
    marker: PTRMapViewMarker,
    layer: PTRMapViewAnnotationLayer,
    level: Level?
): () -> Unit = {
    fragment.annotationWorker?.addAnnotations(
        mapView,
        listOf(marker),
        layer,
        level,
        PTRMapFragmentAddAnnotationCallback(fragment, marker)
    )
}
