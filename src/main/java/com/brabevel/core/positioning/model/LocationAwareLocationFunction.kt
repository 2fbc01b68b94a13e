/*
 * Function object that returns a LocationAware's location by passing the aware object's
 * cppSharedPtr to getLocation0.
 */
package com.brabevel.core.positioning.model

/**
 * Get the location
 */
internal class LocationAwareLocationFunction(private val aware: LocationAware) : () -> Any? {
    override fun invoke(): Any? {
        return aware.getLocation0(aware.cppSharedPtr)
    }
}
