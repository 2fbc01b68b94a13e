/*
 * Holds a distance with its initial and final bearings; initializing the companion loads the
 * "multiplatform" native library.
 */
package com.brabevel.core.util.internal

import com.brabevel.core.util.JniAccess

@JniAccess(method = ["Java_com_brabevel_core_util_Utils_computeDistanceAndBearing0"],
    source = ["GeometricAlgorithms.cpp"])
internal data class DistanceAndBearing(
    val distance: Double,
    val initialBearing: Double,
    val finalBearing: Double
) {

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }
}
