/*
 * Function object that fetches the raw level of a Location through the supplied CppSharedPtr and
 * wraps it in a Level model.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.management.models.Level
import com.brabevel.core.util.CppSharedPtr

/**
 * Getter of the level of this location
 */
internal class LocationLevelFunction(private val location: Location, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke(): Any? {
        val level = location.getLevel0(ptr)
        // A null raw level yields null. Otherwise each call creates a new Level wrapper.
        return level?.let { Level(it) }
    }
}
