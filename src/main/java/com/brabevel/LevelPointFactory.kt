package com.brabevel

import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.models.Level
import com.brabevel.core.util.CppSharedPtr

/**
 * Makes the native point-on-a-level that features are placed at.
 */
internal object LevelPointFactory {
    fun createLevelPointPtr(geoPoint: GeoPoint, level: Level): CppSharedPtr =
        multiplatform.NativeCore.call("LevelPointFactory.createLevelPoint0", geoPoint.cppSharedPtr, level.cppSharedPtr) as CppSharedPtr
}
