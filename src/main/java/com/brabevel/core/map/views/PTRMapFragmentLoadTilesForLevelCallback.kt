package com.brabevel.core.map.views

import com.brabevel.core.map.helpers.extensions.isInternetAvailable
import com.brabevel.core.map.models.PTRBaseError

/**
 * 1. check if there is an error; if true
 *  2. invoke callback with the error
 *  3. else check for network connection; if unavailable
 *      4. invoke callback with null error (success)
 *  5. else (network connection available)
 *      6. wait for frames to be fully rendered
 */
internal fun PTRMapFragmentLoadTilesForLevelCallback(fragment: PTRMapFragment, callback: ((PTRBaseError?) -> Unit)?): (PTRBaseError?) -> Unit = Fun@{ error: PTRBaseError? ->
    if (error != null) {

        // Unlike the site and building callbacks, this passes the error on without logging it.
        callback?.invoke(error)
    } else {
        // Offline, a null error is reported immediately rather than waiting for rendered frames.
        if (!fragment.requireContext().isInternetAvailable()) {
            callback?.invoke(null)
        } else {
            fragment.waitUntilFramesAreFullyRendered(callback)
        }
    }
}
