/*
 * Singleton function object taking no arguments; each call logs a Plog warning that the level POI
 * query returned null, then returns null.
 */
package com.brabevel.core.management

import com.brabevel.core.poi.models.Poi
import com.brabevel.core.nativecore.wrappers.Plog

internal class PoisLevelNullLogger private constructor() :
    () -> List<Poi>? {
    override fun invoke(): List<Poi>? {
        Plog.w("getPois(level, type, shouldSortByProximity) returned null")
        return null
    }

    companion object {
        val instance = PoisLevelNullLogger()
    }
}
