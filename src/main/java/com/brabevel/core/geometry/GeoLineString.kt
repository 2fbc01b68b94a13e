/*
 * Wraps a native line string handle and turns its points into a Mapbox LineString feature. The
 * points are read from the native side once, lazily, and every Mapbox conversion reuses that
 * cached list.
 */
package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.brabevel.core.util.CppSharedPtr

class GeoLineString(geoLineStringCppSharedPtr: CppSharedPtr) :
    Geometry(geoLineStringCppSharedPtr) {

    /**
     * Only the pointer of the Geometry returned by the native factory is kept for this instance.
     */
    constructor(geoPoints: List<GeoPoint>): this(createGeoLineStringFromPoints0(geoPoints).cppSharedPtr)

    constructor(json: String): this(Geometry.fromJson(json).cppSharedPtr)

    val points by lazy {
        getPoints0(cppSharedPtr)
    }

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
        @JvmStatic
        private fun createGeoLineStringFromPoints0(points: List<GeoPoint>): Geometry = multiplatform.NativeCore.call("GeoLineString.createGeoLineStringFromPoints0", points) as Geometry
    }

    internal override val mapboxFeature: Feature get() {
        return Feature.fromGeometry(mapboxLineString)
    }

    val mapboxLineString: LineString
        get() {
            // Each point is passed longitude first, as Point.fromLngLat expects, and a new
            // LineString is built on every read.
            val mapboxLineString = LineString.fromLngLats(points.map {
                Point.fromLngLat(it.lon, it.lat)
            })
            return mapboxLineString
        }

    private fun getPoints0(ptr: CppSharedPtr): List<GeoPoint> = multiplatform.NativeCore.call("GeoLineString.getPoints0", ptr) as List<GeoPoint>
}
