/*
 * Redraws the path for an existing session without starting a new one. Its outcome goes to
 * PathFindingRetryErrorHandler, so a further failure again offers the same retryAction.
 */
package com.brabevel.core.map.views

import callbacks.PTRCallback
import com.brabevel.core.pathfinding.session.PathSession

internal class PathFindingRetryAction(
    private val fragment: PTRMapWidgetFragment,
    private val session: PathSession,
    private val animationType: PTRMapAnimationType,
    private val onComplete: PTRCallback<String?>?,
    private val retryAction: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        fragment.showPathFindingInternal(
            session,
            animationType,
            PathFindingRetryErrorHandler(onComplete, fragment, retryAction),
        )
    }
}
