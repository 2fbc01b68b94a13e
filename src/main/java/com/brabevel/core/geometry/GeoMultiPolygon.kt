package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.mapbox.geojson.MultiPolygon
import com.brabevel.core.util.CppSharedPtr

class GeoMultiPolygon(geoPolyCppSharedPtr: CppSharedPtr) : Geometry(geoPolyCppSharedPtr) {

    /**
     * Wraps the native multi-polygon's pointer, not the returned Kotlin object.
     */
    constructor(outer: List<GeoPolygon>) : this(createGeoMultiPolygon0(outer).cppSharedPtr)
    constructor(json: String) : this(Geometry.fromJson(json).cppSharedPtr)

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
        @JvmStatic
        private external fun createGeoMultiPolygon0(polygons: List<GeoPolygon>): GeoMultiPolygon
    }


    /**
     * Read from native code once and cached. Each polygon converts itself through
     * getMapboxPolygon.
     */
    val polygons: List<GeoPolygon> by lazy {
        getPolygons0(cppSharedPtr)
    }
    internal override fun getMapboxFeature(): Feature {
        val feature = Feature.fromGeometry(MultiPolygon.fromPolygons(
            polygons.map { it.getMapboxPolygon() }
        ))
        return feature
    }

    private external fun getPolygons0(ptr: CppSharedPtr): List<GeoPolygon>
}
