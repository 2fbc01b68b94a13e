/*
 * Function object that returns a Location's geo point by calling getGeoPoint0 with the supplied
 * CppSharedPtr.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

/**
 * get Geo point
 */
internal class LocationGeoPointFunction(private val location: Location, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke(): Any? {
        return location.getGeoPoint0(ptr)
    }
}
