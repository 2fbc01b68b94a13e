/*
 * Wraps a native multi-point handle. Its points are read once from the native side and then
 * converted, each through GeoPoint.mapboxPoint, into a Mapbox MultiPoint feature.
 */
package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.mapbox.geojson.MultiPoint
import com.brabevel.core.util.CppSharedPtr
import java.util.ArrayList

class GeoMultiPoint(geoMultiPointCppSharedPtr: CppSharedPtr) : Geometry(geoMultiPointCppSharedPtr) {

    /**
     * Only the pointer of the Geometry returned by the native factory is kept for this instance.
     */
    constructor(geoPoints: ArrayList<GeoPoint>): this(createGeoMultiPointFromPoints0(geoPoints).cppSharedPtr)

    constructor(json: String): this(Geometry.fromJson(json).cppSharedPtr)

    val points by lazy {
        getPoints0(cppSharedPtr)
    }

    internal override val mapboxFeature: Feature get() {
        // Unlike the single-point feature, this feature gets no id or properties, and each read
        // builds a new Feature.
        val feature = Feature.fromGeometry(MultiPoint.fromLngLats(points.map {
            it.mapboxPoint
        }))
        return feature
    }


    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
        @JvmStatic
        private fun createGeoMultiPointFromPoints0(points: List<GeoPoint>): Geometry = multiplatform.NativeCore.call("GeoMultiPoint.createGeoMultiPointFromPoints0", points) as Geometry
    }

    private fun getPoints0(ptr: CppSharedPtr): List<GeoPoint> = multiplatform.NativeCore.call("GeoMultiPoint.getPoints0", ptr) as List<GeoPoint>
}
