/*
 * Wraps a native GeoJSON feature and reads its identifiers, geometry, attributes and serialized
 * forms through NativeCore, caching most values lazily on first read. A feature can be built from
 * a native pointer, from JSON, or from parts with a random UUID as id. Setting
 * layerInternalIdentifier links the feature to a Mapbox feature taken from its geometry. It also
 * copies the ids, level, building, site and attributes onto that feature, after which
 * mapboxFeature returns it. Equality is decided natively, and hashCode comes from the native
 * string form.
 */
package com.brabevel.core.geojson

import com.google.gson.Gson
import com.brabevel.LevelPointFactory
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.geometry.Geometry
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.CppSharedPtr
import java.util.UUID

@Suppress("MemberVisibilityCanBePrivate")
open class Feature: LocationAware {
    /**
     * Set only by the layerInternalIdentifier setter; until then mapboxFeature and
     * layerInternalIdentifier both read as null.
     */
    private lateinit var _mapboxFeature: com.mapbox.geojson.Feature

    /**
     * Read eagerly during construction, unlike the lazy fields, and writable only within the
     * module.
     */
    var id: String = getFid0(cppSharedPtr)
        internal set

    val eid: String by lazy { getEid0(cppSharedPtr) }

    val typeCode: String by lazy { getTypeCode0(cppSharedPtr) }

    /**
     * Null when native code returns no geometry; the layer setter then stops early, and
     * newFeaturePtrWithLevel falls back to a point.
     */
    val geometry: Geometry? by lazy { getGeometry0(cppSharedPtr) }

    val boundingBox: BoundingBox? by lazy { getBoundingBox0(cppSharedPtr) }

    /**
     * Fetched once, so later native changes are not seen; the layer setter copies this same map
     * onto the Mapbox feature.
     */
    val attributes: Map<String, Any?> by lazy { getProperties0(cppSharedPtr) }

    val title: String by lazy { getTitle0(cppSharedPtr) }

    val extraData: Map<String, Any?> by lazy { getExtraData0(cppSharedPtr) }

    internal val mapboxFeature: com.mapbox.geojson.Feature?
        get() {
            if (this::_mapboxFeature.isInitialized) {
                return _mapboxFeature
            }
            return null
        }

    internal var layerInternalIdentifier: String?
        get() {
            if (this::_mapboxFeature.isInitialized) {
                // Reads back the id that the setter stored under the customLayerId key.
                return _mapboxFeature.getStringProperty("customLayerId")
            }
            return null
        }
        set(value) {
            // A null value leaves any existing layer id and linked Mapbox feature untouched.
            if (value == null) {
                return
            }
            // Updates the feature that is already linked, so the new id is kept even when the
            // geometry supplies no feature and the setter returns early.
            if (this::_mapboxFeature.isInitialized) {
                _mapboxFeature.addStringProperty("customLayerId", value)
            }
            // Takes over the geometry's Mapbox feature and copies this feature's data onto it
            val feature = geometry?.mapboxFeature ?: return
            _mapboxFeature = feature
            feature.addStringProperty("fid", id)
            _mapboxFeature.addStringProperty("eid", eid)
            _mapboxFeature.addStringProperty("typeCode", typeCode)
            _mapboxFeature.addStringProperty("name", title)
            // A missing level, building or site falls back to PositioningTypes.INVALID_INTEGER, so
            // a feature with no level gets lvl, bid and sid all set to that value.
            _mapboxFeature.addNumberProperty("lvl", location.level?.index ?: PositioningTypes.INVALID_INTEGER)
            _mapboxFeature.addNumberProperty("bid", location.level?.building?.internalIdentifier ?: PositioningTypes.INVALID_INTEGER)
            _mapboxFeature.addNumberProperty("sid", location.level?.building?.site?.internalIdentifier ?: PositioningTypes.INVALID_INTEGER)
            // Written before the attributes, so an attribute that is also named customLayerId
            // replaces this value.
            _mapboxFeature.addStringProperty("customLayerId", value)
            val gson = Gson()
            for ((key, attributeValue) in attributes) {
                // Strings, Longs and Doubles become JSON primitives directly; every other value,
                // including Int, null, lists and maps, goes through Gson. For example, an Int 3
                // still ends up as the number 3.
                when (attributeValue) {
                    is String -> _mapboxFeature.addStringProperty(key, attributeValue)
                    is Long -> _mapboxFeature.addNumberProperty(key, attributeValue)
                    is Double -> _mapboxFeature.addNumberProperty(key, attributeValue)
                    else -> _mapboxFeature.addProperty(key, gson.toJsonTree(attributeValue))
                }
            }
        }

    /**
     * Wraps an existing native feature; every other constructor ends up here.
     */
    constructor(cppSharedPtr: CppSharedPtr) : super(cppSharedPtr)

    /**
     * Parses the JSON natively into a temporary Feature and adopts that feature's pointer.
     */
    constructor(json: String): this(createFeatureFromJson0(json).cppSharedPtr)

    /**
     * Creates a new native feature with a random UUID as id, typeCode defaulting to custom and eid
     * defaulting to empty.
     */
    constructor(typeCode: String = "custom", externalIdentifier: String = "", geometry: Geometry, location: Location, attributes: Map<String, Any>? = null): this(
            createFeature0(
        UUID.randomUUID().toString(),
        typeCode,
        geometry.cppSharedPtr,
        location.cppSharedPtr,
        externalIdentifier,
        attributes
    ))

    fun getAttribute(key: String): Any? {
        return getProperty0(cppSharedPtr, key)
    }

    fun toJson(): String {
        return toJson0(cppSharedPtr)
    }

    override fun toString(): String {
        return toString0(cppSharedPtr)
    }

    /**
     * Delegates to native equality, so two wrappers around different pointers can still compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Feature) {
            isEqual0(cppSharedPtr, other.cppSharedPtr)
        } else {
            false
        }
    }

    /**
     * Hashes the native toString output, which costs a native call on every use.
     */
    override fun hashCode(): Int {
        return toString().hashCode()
    }

    /**
     * Returns a pointer to a new native feature that keeps this feature's id, type code, eid and
     * attributes but sits on the given level at this lat/lon. Without geometry, that point becomes
     * the geometry.
     */
    internal fun newFeaturePtrWithLevel(level: Level): CppSharedPtr {
        val geoPoint = GeoPoint(location.lat, location.lon)
        val levelPointPtr = LevelPointFactory.createLevelPointPtr(geoPoint, level)

        return createFeature0(id, typeCode, geometry?.cppSharedPtr ?: geoPoint.cppSharedPtr, levelPointPtr, eid, attributes)
    }

    private fun getFid0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("Feature.getFid0", ptr) as String

    private fun getEid0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("Feature.getEid0", ptr) as String

    private fun getTypeCode0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("Feature.getTypeCode0", ptr) as String

    private fun isEqual0(ptr: CppSharedPtr, other: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("Feature.isEqual0", ptr, other)

    private fun getGeometry0(ptr: CppSharedPtr): Geometry? = multiplatform.NativeCore.call("Feature.getGeometry0", ptr) as Geometry?

    private fun getTitle0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("Feature.getTitle0", ptr) as String

    private fun getBoundingBox0(ptr: CppSharedPtr): BoundingBox? = multiplatform.NativeCore.call("Feature.getBoundingBox0", ptr) as BoundingBox?

    private fun getProperty0(ptr: CppSharedPtr, key: String): Any? = multiplatform.NativeCore.call("Feature.getProperty0", ptr, key)

    private fun getExtraData0(ptr: CppSharedPtr): Map<String, Any> = multiplatform.NativeCore.call("Feature.getExtraData0", ptr) as Map<String, Any>

    private fun toJson0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("Feature.toJson0", ptr) as String

    private fun toString0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("Feature.toString0", ptr) as String

    private fun getProperties0(ptr: CppSharedPtr): HashMap<String, Any> = multiplatform.NativeCore.call("Feature.getProperties0", ptr) as HashMap<String, Any>

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        /**
         * A marker feature with a fresh random id at [geom], placed at [location].
         */
        internal fun createMarker(geom: GeoPoint, location: Location, eid: String, extraAttributes: Map<String, Any>?): Feature =
            Feature(createFeature0(java.util.UUID.randomUUID().toString(), "marker", geom.cppSharedPtr, location.cppSharedPtr, eid, extraAttributes))

        // Returns a wrapper whose pointer the JSON constructor takes over.
        @JvmStatic
        private fun createFeatureFromJson0(json: String): Feature = multiplatform.NativeCore.call("Feature.createFeatureFromJson0", json) as Feature

        // Shared by the part-based constructor, newFeaturePtrWithLevel and createMarker;
        // attributes may be null.
        @JvmStatic
        private fun createFeature0(fid: String, typeCode: String, geometryPtr: CppSharedPtr, levelPointPtr: CppSharedPtr, eid: String, attributes: Map<String, Any?>? ): CppSharedPtr = multiplatform.NativeCore.call("Feature.createFeature0", fid, typeCode, geometryPtr, levelPointPtr, eid, attributes) as CppSharedPtr
    }
}
