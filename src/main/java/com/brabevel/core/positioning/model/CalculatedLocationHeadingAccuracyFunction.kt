/*
 * Function object that returns a CalculatedLocation's heading accuracy by calling
 * getHeadingAccuracy0 with the supplied CppSharedPtr. The value is passed back untyped.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

/**
 * heading accuracy of the location
 */
internal class CalculatedLocationHeadingAccuracyFunction(private val location: CalculatedLocation, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke(): Any? {
        return location.getHeadingAccuracy0(ptr)
    }
}
