/*
 * Wraps a native multi-polygon handle whose polygons are fetched lazily as GeoPolygon wrappers.
 * Each polygon contributes its mapboxPolygon to one Mapbox MultiPolygon feature.
 */
package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.mapbox.geojson.MultiPolygon
import com.brabevel.core.util.CppSharedPtr

class GeoMultiPolygon(geoPolyCppSharedPtr: CppSharedPtr) : Geometry(geoPolyCppSharedPtr) {

    /**
     * The factory returns a GeoMultiPolygon whose pointer is passed on, so this instance holds the
     * same CppSharedPtr.
     */
    constructor(outer: List<GeoPolygon>) : this(createGeoMultiPolygon0(outer).cppSharedPtr)
    constructor(json: String) : this(Geometry.fromJson(json).cppSharedPtr)

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
        @JvmStatic
        private fun createGeoMultiPolygon0(polygons: List<GeoPolygon>): GeoMultiPolygon = multiplatform.NativeCore.call("GeoMultiPolygon.createGeoMultiPolygon0", polygons) as GeoMultiPolygon
    }


    val polygons: List<GeoPolygon> by lazy {
        getPolygons0(cppSharedPtr)
    }
    /**
     * The polygons appear in the feature in the same order as in the cached list.
     */
    internal override val mapboxFeature: Feature get() {
        val feature = Feature.fromGeometry(MultiPolygon.fromPolygons(
            polygons.map { it.mapboxPolygon }
        ))
        return feature
    }

    private fun getPolygons0(ptr: CppSharedPtr): List<GeoPolygon> = multiplatform.NativeCore.call("GeoMultiPolygon.getPolygons0", ptr) as List<GeoPolygon>
}
