/*
 * Function object that returns an ARLocation's X by passing the location's cppPtr to getX0.
 */
package com.brabevel.core.positioning.model

/**
 * Get X
 */
internal class ArLocationXFunction(private val location: ARLocation) : () -> Any? {
    override fun invoke(): Any? {
        return location.getX0(location.cppPtr)
    }
}
