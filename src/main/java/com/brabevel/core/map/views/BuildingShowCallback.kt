/*
 * Completion handler for showing a building. A null error means success, and a non-null one
 * becomes a NoBuilding failure that is handed to the fragment.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorIntent

internal class BuildingShowCallback(private val callback : (String?) -> Unit,
                                    private val fragment : PTRMapWidgetFragment,
                                    private val function : ()-> Unit
                                    ) : (PTRBaseError?) -> Unit{

    override fun invoke(e: PTRBaseError?) {
       if (e != null) {
           // The cause is wrapped in a PTRUIError tagged with the SHOW_BUILDING intent and the
           // Building stage, and function is attached before handleFailure receives it.
           val error = PTRUIError(e.cause)
           error.errorIntent = ErrorIntent.SHOW_BUILDING
           error.setAsShowApiError(SHOW_API_STAGES.Building, function)
           fragment.handleFailure(PTRError.NoBuilding.apply { this.ptrUIError = error }, callback)
           return
       }
        // complete callbacks
        callback.invoke(null)
        // On success the callback gets null first, and only then are listeners told that loading
        // ended.
        fragment.advertise(BuildingShowEndLoadingNotifier)
    }

}
