/*
 * Completion handler for showing a level. A null error means success; otherwise it becomes a
 * NoLevel failure for the fragment to handle.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorIntent

internal class LevelShowCallback(private val callback: (String?) -> Unit, private val fragment: PTRMapWidgetFragment,  private val function: () -> Unit) : (PTRBaseError?) -> Unit{

    override fun invoke(e: PTRBaseError?) {
        if (e != null) {
            // The failure is tagged with the SHOW_LEVEL intent and the Level stage, and it carries
            // function.
            val error = PTRUIError(e.cause)
            error.errorIntent = ErrorIntent.SHOW_LEVEL
            error.setAsShowApiError(SHOW_API_STAGES.Level, function)
            fragment.handleFailure(PTRError.NoLevel.apply { this.ptrUIError = error }, callback)
            return
        }
        // complete callbacks
        callback.invoke(null)
        // Listeners hear that loading ended only after the callback receives null.
        fragment.advertise(LevelShowEndLoadingNotifier)
    }
}
