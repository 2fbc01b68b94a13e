/*
 * Builds a deferred action that checks the marker has text, then removes any existing annotation
 * for that marker and re-adds it through the removal callback, which later stores the marker in
 * the fragment's annotations on success.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.PTRMapViewAnnotationLayer
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Workflow:
 *  1. clear previously added annotation with same id (if available)
 *  2. add annotation to the map
 */
internal fun PTRMapFragmentAddAnnotationAction(
    marker: PTRMapViewMarker,
    fragment: PTRMapFragment,
    layer: PTRMapViewAnnotationLayer,
    level: Level?
): () -> Unit = action@{

    if (marker.text.isNullOrEmpty()) {
        Plog.e("PTRMapViewMarker should have a text of length more than zero!")
    } else {
        // Without a map view, the action does nothing.
        val mapView = fragment.mapView ?: return@action

        fragment.removeAnnotation(marker, PTRMapFragmentAddAnnotationRemoveCallback(fragment, mapView, marker, layer, level))
    }
}
