/*
 * Wraps a site-load completion. An error is logged by its message and passed on. Without an error,
 * the callback succeeds at once when there is no internet, and otherwise after the frames finish
 * rendering.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.helpers.extensions.isInternetAvailable
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.nativecore.wrappers.Plog

internal fun PTRMapFragmentLoadTilesForSiteCallback(fragment: PTRMapFragment, callback: ((PTRBaseError?) -> Unit)?): (PTRBaseError?) -> Unit = Fun@{ error: PTRBaseError? ->

    if (error != null) {
        Plog.e(error.message)

        callback?.invoke(error)
    } else {
        if (!fragment.requireContext().isInternetAvailable()) {
            callback?.invoke(null)
        } else {
            fragment.waitUntilFramesAreFullyRendered(callback)
        }
    }
}
