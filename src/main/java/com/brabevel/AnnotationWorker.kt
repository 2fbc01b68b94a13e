package com.brabevel

import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.PTRMapViewAnnotationLayer
import com.brabevel.core.map.models.PTRMapViewMarker
import com.mapbox.mapboxsdk.maps.MapView

/** Keeps the markers added to the map by level; only the shown level's markers count as on the map. */
class AnnotationWorker {
    private val markers = LinkedHashMap<String, Pair<PTRMapViewMarker, Level?>>()

    fun addAnnotations(mapView: MapView, list: List<PTRMapViewMarker>, layer: PTRMapViewAnnotationLayer, level: Level?, callback: (Boolean, String?) -> Unit) {
        if (list.isEmpty()) return callback(false, "no markers")
        list.forEach { markers[it.id] = it to level }
        callback(true, null)
    }

    fun removeAnnotation(marker: PTRMapViewMarker) { markers.remove(marker.id) }

    fun markersOn(level: Level?): List<PTRMapViewMarker> =
        markers.values.filter { it.second == null || it.second?.index == level?.index }.map { it.first }
}
