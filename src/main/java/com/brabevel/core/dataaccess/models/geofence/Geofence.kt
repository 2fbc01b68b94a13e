package com.brabevel.core.dataaccess.models.geofence

import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

/**
 * Every property read and containment test calls into native code on each access; nothing is
 * cached on this side.
 */
@JniAccess
class Geofence(private val nativeRef: CppSharedPtr) {

    private external fun getRadius0(nativeRef: CppSharedPtr): Double

    private external fun getId0(nativeRef: CppSharedPtr): Int

    private external fun getName0(nativeRef: CppSharedPtr): String

    private external fun getLatitude0(nativeRef: CppSharedPtr): Double

    private external fun getLongitude0(nativeRef: CppSharedPtr): Double

    private external fun isInside0(nativeRef: CppSharedPtr, latLng: LatLon): Boolean

    /**
     * Lets callers write `point in geofence`.
     */
    operator fun contains(latLng: LatLon): Boolean = isInside0(nativeRef, latLng)

    val radius: Double get() = getRadius0(nativeRef)

    val id: Int get() = getId0(nativeRef)

    val name: String get() = getName0(nativeRef)

    val latitude: Double get() = getLatitude0(nativeRef)

    val longitude: Double get() = getLongitude0(nativeRef)

    override fun toString(): String = "[id = $id, name = $name]"


    /**
     * Loads the native library when the class initialises, before any external function here can
     * be called.
     */
    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
