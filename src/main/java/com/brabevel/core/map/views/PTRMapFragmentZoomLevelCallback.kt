/*
 * Builds a completion handler that logs the requested zoom level whenever an error reason arrives.
 */
package com.brabevel.core.map.views

import com.brabevel.core.nativecore.wrappers.Plog

internal fun PTRMapFragmentZoomLevelCallback(zoomLevel: Double?) = { errorReason: String? ->

    if (errorReason != null) {
        Plog.e("Unable set zoom level to $zoomLevel")
    }
}
