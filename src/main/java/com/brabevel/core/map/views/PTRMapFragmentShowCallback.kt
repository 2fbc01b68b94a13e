package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCause

/**
 * If an error occurred, invokes the callback with the camera error description;
 * otherwise invokes the callback with null error (success)
 */
internal fun PTRMapFragmentShowCallback(callback: ((String?) -> Unit)?): (PTRBaseError?) -> Unit = { error: PTRBaseError? ->

    if (error != null && callback != null) {
        // Every error maps to the same camera error description, and its own detail is dropped.
        callback(ErrorCause.MaplibreCameraError.description)
    } else {
        callback?.invoke(null)
    }
}
