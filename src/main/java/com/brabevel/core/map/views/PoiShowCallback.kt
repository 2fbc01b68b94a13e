/*
 * Completion handler for showing a POI. Unlike the building and level handlers, its callback is
 * optional.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorIntent

internal class PoiShowCallback(
    private val callback: ((String?) -> Unit)?,
    private val fragment: PTRMapWidgetFragment,
    private val function: () -> Unit
) : (PTRBaseError?) -> Unit {

    override fun invoke(e: PTRBaseError?) {
        if (e != null) {
            // A failure is tagged with SHOW_POI and the Poi stage and reported as NoPoi. A missing
            // callback is replaced by PoiShowNoOpCallback, because handleFailure is given a
            // non-null one.
            val error = PTRUIError(e.cause)
            error.errorIntent = ErrorIntent.SHOW_POI
            error.setAsShowApiError(SHOW_API_STAGES.Poi, function)
            fragment.handleFailure(PTRError.NoPoi.apply { this.ptrUIError = error }, callback ?: PoiShowNoOpCallback)
            return
        }
        // complete callbacks
        callback?.invoke(null)
        fragment.advertise(PoiShowEndLoadingNotifier)
    }
}
