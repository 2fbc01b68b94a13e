/*
 * Wraps a native geometry collection handle, created empty or from GeoJSON text. Its members are
 * fetched from the native side once, on first use. mapboxFeature converts each member through that
 * member's own mapboxFeature, so nested geometries are handled the same way.
 */
package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.mapbox.geojson.GeometryCollection as MGeometryCollection
import com.brabevel.core.util.CppSharedPtr

class GeometryCollection(geometryCollectionCppSharedPtr: CppSharedPtr) :
    Geometry(geometryCollectionCppSharedPtr) {

    internal constructor(json: String) : this(Geometry.fromJson(json).cppSharedPtr)

    val geometries: List<Geometry> by lazy {
        getGeometries0(cppSharedPtr)
    }

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        @JvmStatic
        private fun createGeometryCollection0(): GeometryCollection = multiplatform.NativeCore.call("GeometryCollection.createGeometryCollection0") as GeometryCollection
    }

    /**
     * Asks the native side for a new empty collection and keeps only its pointer.
     */
    constructor() : this(createGeometryCollection0().cppSharedPtr)

    /**
     * This is rebuilt on every access. If the collection has no members, the result wraps an empty
     * Mapbox GeometryCollection.
     */
    override val mapboxFeature: Feature
        get() {
            return Feature.fromGeometry(
                MGeometryCollection.fromGeometries(
                    geometries.map { g -> g.mapboxFeature.geometry() }
                )
            )
        }

    private fun getGeometries0(cppSharedPtr: CppSharedPtr): List<Geometry> = multiplatform.NativeCore.call("GeometryCollection.getGeometries0", cppSharedPtr) as List<Geometry>
}
