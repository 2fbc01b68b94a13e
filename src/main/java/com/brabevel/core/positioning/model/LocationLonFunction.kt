/*
 * Function object that returns a Location's longitude by calling getLon0 with the supplied
 * CppSharedPtr.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

/**
 * get Lon
 */
internal class LocationLonFunction(private val location: Location, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke(): Any? {
        return location.getLon0(ptr)
    }
}
