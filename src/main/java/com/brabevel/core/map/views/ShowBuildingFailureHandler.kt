/*
 * Shows a fetched building or reports why it could not be shown. Showing happens only when there
 * is no error and both the site and the building are present; the building then goes to
 * fragment.handleBuildingShow along with the animation, retry action and callback. Any other case
 * builds a PTRUIError, attaches it to PTRError.NoBuilding and passes that to
 * fragment.handleFailure.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent

internal class ShowBuildingFailureHandler (
    private val error: PTRBaseError?,
    private val site: Site?,
    private val building: Building?,
    private val fragment: PTRMapWidgetFragment,
    private val callback: (String?) -> Unit,
    private val animationType: PTRMapAnimationType,
    private val retryAction: () -> Unit) : () -> Unit {

    override fun invoke()
    {
        // A missing site or building counts as a failure even when error is null.
        if (error == null && site != null && building != null) {
            building?.let {
                fragment.handleBuildingShow(
                    it,
                    animationType,
                    retryAction,
                    callback
                )
            }
        } else {
            (
                    error?.cause ?: ErrorCause.CouldntFetchBuilding
                    ).let {
                    // The cause falls back to CouldntFetchBuilding when error is null, for example
                    // when the site is present but the building is null.
                    PTRUIError(it).also {
                        it.errorIntent = ErrorIntent.SHOW_BUILDING
                        // The stage is Site when site is null and Building otherwise, so a present
                        // site with a null building reports the Building stage; retryAction is
                        // attached in both cases.
                        it.setAsShowApiError(
                            stage = if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Building,
                            function = retryAction
                        )
                    }
                }.let { uiError ->
                    PTRError.NoBuilding.also { it.ptrUIError = uiError }
                }.let {
                    // On this path the callback goes to handleFailure instead of
                    // handleBuildingShow.
                    fragment.handleFailure(it, callback)
                }
        }
    }
}
