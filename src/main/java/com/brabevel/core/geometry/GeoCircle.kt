/*
 * Wraps a native circle handle as a GeoPoint subtype, so lat and lon come from the inherited
 * getters while center and radius come from their own native calls. Coordinate-built and
 * JSON-built instances both end up holding a CppSharedPtr.
 */
package com.brabevel.core.geometry

import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.brabevel.core.util.CppSharedPtr
import java.util.UUID

class GeoCircle(geoCircleCppSharedPtr: CppSharedPtr) : GeoPoint(geoCircleCppSharedPtr) {

    constructor(
        lat: Double,
        lon: Double,
        radius: Double
    ) : this(createFromLatLonRadius(lat, lon, radius))

    constructor(json: String): this(Geometry.fromJson(json).cppSharedPtr)

    /**
     * Fetched once on first read and cached, so later reads make no native call.
     */
    val center: GeoPoint? by lazy {
        getCenter0(cppSharedPtr)
    }

    val radius by lazy {
        getRadius0(cppSharedPtr)
    }

    companion object {
        init {
            // This runs when the companion is first touched, which happens before the native
            // create call made from the secondary constructor.
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
        internal fun createFromLatLonRadius(lat: Double, lon: Double, radius: Double): CppSharedPtr =
            createGeoCircle0(lat, lon, radius)

        @JvmStatic
        private fun createGeoCircle0(lat: Double, lon: Double, radius: Double): CppSharedPtr = multiplatform.NativeCore.call("GeoCircle.createGeoCircle0", lat, lon, radius) as CppSharedPtr
    }

    private fun getCenter0(ptr: CppSharedPtr): GeoPoint = multiplatform.NativeCore.call("GeoCircle.getCenter0", ptr) as GeoPoint

    private fun getRadius0(ptr: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("GeoCircle.getRadius0", ptr)

    /**
     * A new random UUID is drawn on every read, so two reads give features with different ids.
     */
    internal override val mapboxFeature: Feature get() {
        val feature = Feature.fromGeometry(
            Point.fromLngLat(lon, lat),
            JsonObject(),
            UUID.randomUUID().toString()
        )

        // A radius of 5.0 is stored as the number property circleRadiusKey = 5.0 on the point
        // feature.
        feature.addNumberProperty("circleRadiusKey", radius)
        return feature
    }
}
