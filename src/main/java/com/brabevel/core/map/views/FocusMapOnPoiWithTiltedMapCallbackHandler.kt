/*
 * Error callback that submits a task to the fragment's executor service, and that task calls the
 * wrapped callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

internal class FocusMapOnPoiWithTiltedMapCallbackHandler(
    private val callback: ((PTRBaseError?) -> Unit)?,
    private val fragment: PTRMapWidgetFragment,
    ) : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {
        // If the wrapped callback is null, the submitted task does nothing.
        fragment.executorService.submit {
            callback?.invoke(error)
        }
    }

}
