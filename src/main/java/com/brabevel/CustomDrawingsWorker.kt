package com.brabevel

import com.brabevel.core.geojson.Feature

/** Keeps the custom features drawn on the map, by id, so that a tap on one finds it. */
class CustomDrawingsWorker {
    private val features = HashMap<String, Feature>()
    fun add(feature: Feature) { features[feature.id] = feature }
    fun findFeature(id: String): Feature? = features[id]
}
