/*
 * Wraps a native polygon handle, built from GeoJSON text or from an outer ring plus optional inner
 * rings, and turns it into Mapbox GeoJSON objects. Both secondary constructors get a native-built
 * geometry and keep only its cppSharedPtr. The rings are read from the native side the first time
 * they are used and then reused, and mapboxPolygon is built from those stored lists.
 */
package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.brabevel.core.util.CppSharedPtr

class GeoPolygon(geoPolyCppSharedPtr: CppSharedPtr): Geometry(geoPolyCppSharedPtr) {

    /**
     * Only the pointer of the parsed geometry is kept. This constructor does not check which
     * geometry kind the JSON described.
     */
    constructor(json: String): this(Geometry.fromJson(json).cppSharedPtr)

    /**
     * The default empty inners gives a polygon with no holes. The temporary GeoPolygon returned by
     * the native call is dropped once its pointer has been taken.
     */
    constructor(outer: List<GeoPoint>, inners: List<List<GeoPoint>> = listOf()): this(createGeoPolygon0(outer, inners).cppSharedPtr)

    val outer: List<GeoPoint> by lazy {
        getOuter0(cppSharedPtr)
    }

    val inners: List<List<GeoPoint>> by lazy {
        getInners0(cppSharedPtr)
    }

    override val mapboxFeature: Feature
        get() = Feature.fromGeometry(this.mapboxPolygon)

    /**
     * This is a getter, so it builds a new Polygon on every access. Point.fromLngLat takes
     * longitude first: a GeoPoint with lat 52.5 and lon 13.4 becomes [13.4, 52.5].
     */
    internal val mapboxPolygon get(): Polygon =
        Polygon.fromOuterInner(
            LineString.fromLngLats(this.outer.map { point -> Point.fromLngLat(point.lon, point.lat) }),
            this.inners.map { LineString.fromLngLats(it.map { point -> Point.fromLngLat(point.lon, point.lat) }) }
        )

    private fun getOuter0(cppSharedPtr: CppSharedPtr): List<GeoPoint> = multiplatform.NativeCore.call("GeoPolygon.getOuter0", cppSharedPtr) as List<GeoPoint>

    private fun getInners0(cppSharedPtr: CppSharedPtr): List<List<GeoPoint>> = multiplatform.NativeCore.call("GeoPolygon.getInners0", cppSharedPtr) as List<List<GeoPoint>>

    companion object {
        // This runs when the class is initialized, so the native library is loaded before any
        // constructor makes its native call.
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
        @JvmStatic
        private fun createGeoPolygonFromPoints0(outer: List<GeoPoint>): Geometry = multiplatform.NativeCore.call("GeoPolygon.createGeoPolygonFromPoints0", outer) as Geometry

        @JvmStatic
        private fun createGeoPolygon0(outer: List<GeoPoint>, inners: List<List<GeoPoint>>): GeoPolygon = multiplatform.NativeCore.call("GeoPolygon.createGeoPolygon0", outer, inners) as GeoPolygon
    }
}
