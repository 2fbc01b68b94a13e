/*
 * Forwards feature creation to Feature's native-backed creation functions. createFeature returns
 * the raw shared pointer, createMarker wraps that pointer in a Feature, and createFeatureFromJson
 * builds a Feature from a JSON string.
 */
package com.brabevel

import com.brabevel.core.geojson.Feature
import com.brabevel.core.util.CppSharedPtr
import java.util.UUID

/**
 * Allows for creating features
 */
object FeatureFactory {
    /**
     * Create a feature with the GeoJSON properties.
     */
    fun createFeature(
        id: String,
        type: String,
        geom: CppSharedPtr,
        location: CppSharedPtr,
        eId: String?,
        properties: Map<String, Any>
    ): CppSharedPtr {
        // Arguments pass through unchanged, and the pointer is returned unwrapped, so the caller
        // decides how to hold it.
        return Feature.createFeature0(
            id = id,
            type = type,
            geom = geom,
            location = location,
            eId = eId,
            properties = properties
        )
    }

    fun createFeatureFromJson(json: String): Feature {
        return Feature.createFeatureFromJson0(json)
    }

    /**
     * Create a marker with a randomly generated ID.
     */
    fun createMarker(
        geometryPtr: CppSharedPtr,
        locationPtr: CppSharedPtr,
        eid: String,
        properties: Map<String, Any>?
    ): Feature {
        // Each call draws a fresh random UUID as the id and fixes the type to "marker".
        return Feature(
            Feature.createFeature0(
                id = UUID.randomUUID().toString(),
                type = "marker",
                geom = geometryPtr,
                location = locationPtr,
                eId = eid,
                properties = properties
            )
        )
    }
}
