/*
 * Handles the outcome of a retried path display the same way as the first attempt. An error
 * becomes PTRError.NoPath with a path-finding UI error bound to retryAction and goes to the
 * fragment's failure handling. Success gives onComplete null and tells listeners that loading
 * ended.
 */
package com.brabevel.core.map.views

import callbacks.PTRCallback
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.error.ErrorIntent

internal class PathFindingRetryErrorHandler(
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
