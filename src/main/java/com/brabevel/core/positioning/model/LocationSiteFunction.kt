/*
 * Function object that fetches the raw site of a Location through the supplied CppSharedPtr and
 * wraps it in a Site model.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.management.models.Site
import com.brabevel.core.util.CppSharedPtr

/**
 * get Site
 */
internal class LocationSiteFunction(private val location: Location, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke(): Any? {
        val site = location.getSite0(ptr)
        // A null raw site yields null. Otherwise each call creates a new Site wrapper.
        return site?.let { Site(it) }
    }
}
