package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Called after the annotation has been added to the map
 */
internal fun PTRMapFragmentAddAnnotationCallback(fragment: PTRMapFragment, marker: PTRMapViewMarker): (Boolean, String?) -> Unit = { success: Boolean, errorReason: String? ->

    if (success) {
        // Only a successful add is recorded, so annotations holds only markers that reached the
        // map.
        fragment.annotations.put(marker.id, marker)
    } else {
        Plog.e("Unable to add the annotation: $errorReason")
    }
}
