/*
 * Function object that reads a CalculatedLocation's raw state code through the supplied
 * CppSharedPtr and converts it to the LocationState enum.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

/***
 * State of the location
 */
internal class CalculatedLocationStateFunction(private val location: CalculatedLocation, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke(): Any? {
        // The codes 0, 1 and 2 map to LOST, FADED and ACTIVE. Any other code, such as -1 or 3,
        // becomes UNKNOWN instead of failing.
        return when(location.getState0(ptr)) {
                0 -> CalculatedLocation.LocationState.LOST
            1 -> CalculatedLocation.LocationState.FADED
            2 -> CalculatedLocation.LocationState.ACTIVE
            else -> CalculatedLocation.LocationState.UNKNOWN
        }
    }
}
