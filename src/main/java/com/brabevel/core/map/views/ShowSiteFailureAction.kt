/*
 * Runs once a site fetch has ended. A fetched site with no error goes to the fragment's site
 * display. Any other result sets a retryable error on PTRError.NoSite and hands it to the
 * fragment's failure handling.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent

/**
 * Shows the site if it was fetched without an error; otherwise reports a NoSite failure
 * carrying the retry action.
 */
class ShowSiteFailureAction(
    private val site: Site?,
    private val error: PTRBaseError?,
    private val animationType: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val onRetry: () -> Unit,
    private val callback: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Both checks are needed: a site that comes with an error, or a null site with no error,
        // still takes the failure path.
        if (site != null && error == null) {
            fragment.handleSiteShow(site, animationType, onRetry, callback)
        } else {
            val ptrError = PTRError.NoSite.apply {
                // With no error the cause defaults to CouldntFetchSite, for example when site is
                // null and error is null.
                ptrUIError = PTRUIError(error?.cause ?: ErrorCause.CouldntFetchSite).apply {
                    errorIntent = ErrorIntent.SHOW_SITE
                    // The error's retry runs the onRetry given to the constructor.
                    setAsShowApiError(SHOW_API_STAGES.Site) { onRetry() }
                }
            }
            // The same string callback reaches both branches.
            fragment.handleFailure(ptrError, callback)
        }
    }
}
