/*
 * Function object that returns a CalculatedLocation's heading by calling getHeading0 with the
 * CppSharedPtr supplied at construction.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

/**
 * heading of the location
 */
internal class CalculatedLocationHeadingFunction(private val location: CalculatedLocation, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke(): Any? {
        return location.getHeading0(ptr)
    }
}
