/*
 * Wraps a native geofence held through a shared pointer and exposes its id, name, centre
 * coordinates, radius and a point-in-fence test. Each property and the test run a string-keyed
 * call on the native side at every access, and nothing is cached in Kotlin.
 */
package com.brabevel.core.dataaccess.models.geofence

import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

@JniAccess
class Geofence(private val nativeRef: CppSharedPtr) {

    private fun getRadius0(nativeRef: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("Geofence.getRadius0", nativeRef)

    private fun getId0(nativeRef: CppSharedPtr): Int = multiplatform.NativeCore.callInt("Geofence.getId0", nativeRef)

    private fun getName0(nativeRef: CppSharedPtr): String = multiplatform.NativeCore.call("Geofence.getName0", nativeRef) as String

    private fun getLatitude0(nativeRef: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("Geofence.getLatitude0", nativeRef)

    private fun getLongitude0(nativeRef: CppSharedPtr): Double = multiplatform.NativeCore.callDouble("Geofence.getLongitude0", nativeRef)

    private fun isInside0(nativeRef: CppSharedPtr, latLng: LatLon): Boolean = multiplatform.NativeCore.callBoolean("Geofence.isInside0", nativeRef, latLng)

    /**
     * Lets callers write `point in geofence`; whether the point is inside is decided entirely by
     * the native call.
     */
    operator fun contains(latLng: LatLon): Boolean = isInside0(nativeRef, latLng)

    val radius: Double get() = getRadius0(nativeRef)

    val id: Int get() = getId0(nativeRef)

    val name: String get() = getName0(nativeRef)

    val latitude: Double get() = getLatitude0(nativeRef)

    val longitude: Double get() = getLongitude0(nativeRef)

    /**
     * Reads id and name afresh, so building this string makes two native calls.
     */
    override fun toString(): String = "[id = $id, name = $name]"


    companion object {
        /**
         * Runs when the class is first initialized, so the library is loaded before any instance
         * can make a native call.
         */
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }
}
