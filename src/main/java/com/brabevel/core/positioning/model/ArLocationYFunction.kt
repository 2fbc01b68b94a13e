/*
 * Function object that returns an ARLocation's Y by passing the location's cppPtr to getY0.
 */
package com.brabevel.core.positioning.model

/**
 * Get Y
 */
internal class ArLocationYFunction(private val location: ARLocation) : () -> Any? {
    override fun invoke(): Any? {
        return location.getY0(location.cppPtr)
    }
}
