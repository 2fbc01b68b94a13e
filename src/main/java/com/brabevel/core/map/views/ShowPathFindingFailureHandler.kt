/*
 * Completion handler for the path display step. A non-null error is wrapped in PTRError.NoPath,
 * with a SHOW_PATH_FINDING UI error whose path-finding action is the stored function, and passed
 * to handleFailure. If there is no callback, a no-op is passed instead. On success, null goes to
 * the callback and listeners hear that loading ended with no message.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.error.ErrorIntent

class ShowPathFindingFailureHandler(private val callback: ((String?) -> Unit)?,
                                    private val fragment: PTRMapWidgetFragment,
                                    private val function: () -> Unit
) : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {
        if (error != null) {
            fragment.handleFailure(PTRError.NoPath.apply { ptrUIError = PTRUIError(error.cause).apply { errorIntent = ErrorIntent.SHOW_PATH_FINDING; setAsPathFindingError(function) } }, callback ?: showPathFindingNoopStringThree)
        } else {
            callback?.invoke(null)
            fragment.advertise(showPathFindingEndLoadingNull)
        }
    }
}
