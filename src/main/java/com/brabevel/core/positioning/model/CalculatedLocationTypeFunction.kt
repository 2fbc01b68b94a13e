/*
 * Function object that reads a CalculatedLocation's raw type code through the supplied
 * CppSharedPtr and converts it to the LocationType enum.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

/**
 * Type of location
 */
internal class CalculatedLocationTypeFunction(private val location: CalculatedLocation, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke(): Any? {
        // The codes 3, 2 and 1 give INDOOR, TRANSITION and OUTDOOR. A code of 0, or any other
        // value, gives UNKNOWN.
        return when(location.getType0(ptr)){
            3 -> CalculatedLocation.LocationType.INDOOR
            2 -> CalculatedLocation.LocationType.TRANSITION
            1 -> CalculatedLocation.LocationType.OUTDOOR
            else -> CalculatedLocation.LocationType.UNKNOWN
        }
    }
}
