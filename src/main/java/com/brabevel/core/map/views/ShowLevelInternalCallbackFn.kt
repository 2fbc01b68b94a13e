/*
 * Completion step before a level is shown. A non-null error goes straight to the caller's callback
 * and stops there. On success it hides the fragment's overlay view and hands a
 * ShowLevelInternalDeferred to obReadyTaskHandler.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.PTRBaseError

class ShowLevelInternalCallbackFn(private val fragment: PTRMapWidgetFragment,
                                  private val callback: (PTRBaseError?) -> Unit,
                                  private val level: Level,
                                  private val type: PTRMapAnimationType,
                                  private val animated: Boolean
) : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {
        if (error != null) {
            callback.invoke(error)
        } else {
            fragment.hideOverlayView()
            // The caller's callback goes into the deferred task, which passes it to
            // mapFragment.show, so the caller also hears how the show call ends.
            fragment.obReadyTaskHandler.handle(ShowLevelInternalDeferred(fragment, level, animated, type, callback))
        }
    }
}
