/*
 * Represents a geofence feature whose name, inside state and type are fetched from native code on
 * first access and then cached. The bounding circle and the point test reuse the inherited
 * geometry. A geofence without geometry therefore has no circle and contains no point.
 */
package com.brabevel.core.geofence

import com.brabevel.core.geojson.Feature
import com.brabevel.core.geometry.GeoCircle
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

@JniAccess(method = [""], source = ["GeofenceManager.cpp"])
class Geofence(cppSharedPtr: CppSharedPtr) : Feature(cppSharedPtr) {

    val name: String by lazy { getTitle0(cppSharedPtr) }

    /**
     * Cached on first read, so it keeps the inside state of that moment and does not update
     * afterwards.
     */
    val isInside: Boolean by lazy { isInside0(cppSharedPtr) }

    val type: GeofenceType by lazy {
        // Any geofence that native code does not flag as global is treated as LEVEL.
        if (isGlobal0(cppSharedPtr)) {
            GeofenceType.GLOBAL
        } else {
            GeofenceType.LEVEL
        }
    }

    val enclosingCircle: GeoCircle? by lazy {
        geometry?.enclosingCircle
    }

    fun contains(point: GeoPoint): Boolean {
        return geometry?.isInside(point) ?: false
    }

    private fun getTitle0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("Geofence.getTitle0", ptr) as String

    private fun isGlobal0(ptr: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("Geofence.isGlobal0", ptr)

    private fun isInside0(ptr: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("Geofence.isInside0", ptr)

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }
}
