/*
 * Passes each input straight to a native call named by string, together with the shared pointer
 * given at construction. Nothing is buffered or checked on this side.
 */
package com.brabevel.core.positioning.internal

import android.location.Location
import com.brabevel.core.util.CppSharedPtr

/**
 * Feeds the raw location inputs (GPS fixes, beacon detections) to the native positioning engine.
 */
class LocationDataSupplierImpl(private val cppSharedPtr: CppSharedPtr) {

    /**
     * The accuracy is widened from float to double, and the time is the fix's UTC time in epoch
     * milliseconds.
     */
    fun feedGpsLocation(location: Location) {
        multiplatform.NativeCore.call(
            "LocationDataSupplierImpl.feedGpsLocation0", cppSharedPtr,
            location.latitude, location.longitude, location.accuracy.toDouble(), location.time
        )
    }

    fun feedBeaconDetection(uuid: String, major: Int, minor: Int, rssi: Int, timestamp: Long) {
        multiplatform.NativeCore.call(
            "LocationDataSupplierImpl.feedBeaconDetection0", cppSharedPtr, uuid, major, minor, rssi, timestamp
        )
    }
}
