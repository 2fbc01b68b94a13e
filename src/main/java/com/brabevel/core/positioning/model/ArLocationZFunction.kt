/*
 * Function object that returns an ARLocation's Z by passing the location's cppPtr to getZ0.
 */
package com.brabevel.core.positioning.model

/**
 * Get Z
 */
internal class ArLocationZFunction(private val location: ARLocation) : () -> Any? {
    override fun invoke(): Any? {
        return location.getZ0(location.cppPtr)
    }
}
