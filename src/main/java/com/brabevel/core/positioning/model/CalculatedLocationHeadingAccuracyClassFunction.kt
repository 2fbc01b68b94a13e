/*
 * Function object that reads a CalculatedLocation's raw heading accuracy class through the
 * supplied CppSharedPtr and turns it into the HeadingAccuracyClass enum.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

/**
 * heading accuracy class of the location
 */
internal class CalculatedLocationHeadingAccuracyClassFunction(private val location: CalculatedLocation, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke(): Any? {
        val headingAccuracyClass = location.getHeadingAccuracyClass0(ptr)
        // Only the raw value 1 gives HIGH. Every other value, such as 0 or 2, falls to LOW.
        return if (headingAccuracyClass == 1) CalculatedLocation.HeadingAccuracyClass.HIGH else CalculatedLocation.HeadingAccuracyClass.LOW
    }
}
