/*
 * Function object that fetches the raw building of a Location through the supplied CppSharedPtr
 * and wraps it in a Building model.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.management.models.Building
import com.brabevel.core.util.CppSharedPtr

/**
 * Getter of the building this location belongs to
 */
internal class LocationBuildingFunction(private val location: Location, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke(): Any? {
        val building = location.getBuilding0(ptr)
        // A null raw building stays null. Otherwise each call builds a new Building wrapper.
        return building?.let { Building(it) }
    }
}
