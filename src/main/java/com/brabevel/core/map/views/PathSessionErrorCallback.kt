/*
 * Builds the callback that finishes a path session: with no error it notifies the handler and ends
 * loading, otherwise it reports a NoPath failure that carries a retry.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.error.ErrorIntent

internal fun pathSessionErrorCallback(
    handler: ((String?) -> Unit)?,
    mapWidgetFragment: PTRMapWidgetFragment,
    retryAction: () -> Unit
): (PTRBaseError?) -> Unit =
    { error: PTRBaseError? ->
        when (error) {
            // On success the handler gets null and listeners learn that loading ended without an
            // error.
            null -> {
                handler?.invoke(null)
                mapWidgetFragment.advertise(endLoadingWithoutErrorListener)
            }
            else -> {
                mapWidgetFragment.handleFailure(
                    PTRError.NoPath.also {
                        // Sets ptrUIError on PTRError.NoPath, carrying the error's cause and the
                        // retry action.
                        it.ptrUIError =
                            PTRUIError(error.cause).also { uiError ->
                                uiError.errorIntent = ErrorIntent.SHOW_PATH_FINDING
                                uiError.setAsPathFindingError(retryAction)
                            }
                    },
                    handler ?: ignoreMessageOnPathFailure
                )
            }
        }
    }
