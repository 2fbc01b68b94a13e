/*
 * Wraps a native point handle and serves as the base for GeoCircle. Latitude and longitude are
 * each read from the native side once and cached. The distance call and the Mapbox conversions all
 * work from this handle.
 */
package com.brabevel.core.geometry

import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.brabevel.core.util.CppSharedPtr
import java.util.UUID

open class GeoPoint(cppSharedPtr: CppSharedPtr): Geometry(cppSharedPtr) {

    constructor(lat: Double, lon: Double): this(createFromLatLon(lat, lon))
    constructor(json: String): this(Geometry.fromJson(json).cppSharedPtr)

    val lat by lazy {
        getLat0(cppSharedPtr)
    }
    val lon by lazy {
        getLon0(cppSharedPtr)
    }

    /**
     * The other point's pointer is sent first and this point's second, and the value the native
     * distanceTo0 call returns is passed through unchanged.
     */
    fun distanceTo(point: GeoPoint): Double {
        return distanceTo0(point.cppSharedPtr, cppSharedPtr)
    }

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        /**
         * Because the secondary constructor calls this, the companion's library load runs before
         * the native create call.
         */
        internal fun createFromLatLon(lat: Double, lon: Double): CppSharedPtr =
            createGeoPoint0(lat, lon)

        @JvmStatic
        private fun createGeoPoint0(lat: Double, lon: Double): CppSharedPtr = multiplatform.NativeCore.call("GeoPoint.createGeoPoint0", lat, lon) as CppSharedPtr
    }
    private fun getLat0(ptr: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("GeoPoint.getLat0", ptr)

    private fun getLon0(ptr: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("GeoPoint.getLon0", ptr)

    private fun distanceTo0(ptrOther: CppSharedPtr, ptr: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("GeoPoint.distanceTo0", ptrOther, ptr)

    internal override val mapboxFeature: Feature get() {
        val feature =
            Feature.fromGeometry(mapboxPoint, JsonObject(), UUID.randomUUID().toString())
        return feature
    }

    /**
     * Longitude is passed first, so a point at lat 48.1, lon 11.6 becomes Point.fromLngLat(11.6,
     * 48.1).
     */
    val mapboxPoint: Point
        get() {
            return Point.fromLngLat(lon, lat)
        }
}
