/*
 * Handles the result of drawing a path. A non-null error becomes PTRError.NoPath carrying a
 * path-finding UI error whose retry runs retryAction, and it goes to the fragment's failure
 * handling. A null error counts as success: onComplete gets null, then listeners are told that
 * loading ended.
 */
package com.brabevel.core.map.views

import callbacks.PTRCallback
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.error.ErrorIntent

internal class PathFindingFailureHandler(
    private val onComplete: PTRCallback<String?>?,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: () -> Unit,
) : PTRCallback<PTRBaseError?> {
    override fun invoke(error: PTRBaseError?) {
        if (error != null) {
            fragment.handleFailure(
                PTRError.NoPath.apply {
                    ptrUIError = PTRUIError(error.cause).apply {
                        this.errorIntent = ErrorIntent.SHOW_PATH_FINDING
                        setAsPathFindingError(retryAction)
                    }
                },
                onComplete ?: PathFindingNoOpStringCallback,
            )
        } else {
            onComplete?.invoke(null)
            fragment.advertise(PathFindingEndLoadingListener)
        }
    }
}
