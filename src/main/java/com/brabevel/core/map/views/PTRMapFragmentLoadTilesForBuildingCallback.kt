/*
 * Wraps a building level-load completion. An error is logged and then forwarded. Without an error,
 * the callback succeeds at once when there is no internet, and otherwise only after the frames are
 * fully rendered.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.helpers.extensions.isInternetAvailable
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.nativecore.wrappers.Plog

internal fun PTRMapFragmentLoadTilesForBuildingCallback(fragment: PTRMapFragment, callback: ((PTRBaseError?) -> Unit)?): (PTRBaseError?) -> Unit = Fun@{ error: PTRBaseError? ->

    if (error != null) {
        Plog.e("There was a problem showing this level. So we should just continue")

        callback?.invoke(error)
    } else {
        if (!fragment.requireContext().isInternetAvailable()) {
            callback?.invoke(null)
        } else {
            fragment.waitUntilFramesAreFullyRendered(callback)
        }
    }
}
