package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRMapViewMarker

/**
 * Called after the annotations has been added to the map
 */
internal fun PTRMapFragmentAddAnnotationsCallback(list: List<PTRMapViewMarker>, fragment: PTRMapFragment) = { success: Boolean, errorReason: String? ->

    if (success) {
        // The markers are recorded only on success; a failed batch is dropped without logging.
        list.forEach { feature ->
            fragment.annotations.put(feature.id, feature)
        }
    }
}
