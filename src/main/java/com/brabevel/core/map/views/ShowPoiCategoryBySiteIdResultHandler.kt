/*
 * Receives the site-and-category lookup for a category request made by site id and either reports
 * a failure or goes on to show the site. A null site, a null category or any error becomes a
 * NoPoiCategory failure through fragment.handleFailure. Otherwise the site is shown with the
 * requested animation, and ShowPoiCategoryBySiteIdNoErrorHandler continues with the category.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.poi.models.PoiCategory

internal class ShowPoiCategoryBySiteIdResultHandler(private val siteId: Int, private val type: PTRMapAnimationType, private val fragment: PTRMapWidgetFragment, private val onComplete: (String?) -> Unit) : (Site?, PoiCategory?, PTRBaseError?) -> Unit {
    override fun invoke(site: Site?, category: PoiCategory?, baseError: PTRBaseError?) {
        // One retry action serves both failure points, here and in the site display handler, so
        // every retry reruns showSite by id.
        val retryAction = ShowPoiCategoryBySiteIdRetryAction(siteId, type, fragment, onComplete)

        if (site == null || category == null || baseError != null) {
            // The cause is taken from baseError when present; with no error, or an error without a
            // cause, it falls back to CouldntFetchCategory.
            PTRUIError(baseError?.cause ?: ErrorCause.CouldntFetchCategory).apply {
                errorIntent = ErrorIntent.SHOW_CATEGORY
                // Example: site present, category null, no error gives stage Category with cause
                // CouldntFetchCategory; a null site always gives stage Site.
                setAsShowApiError(if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Category, retryAction)
            }.let {
                PTRError.NoPoiCategory.apply {
                    ptrUIError = it
                }.let { error ->
                    fragment.handleFailure(error, onComplete)
                }
            }
        } else {
            fragment.showSiteInternal(site, type, ShowPoiCategoryBySiteIdNoErrorHandler(fragment, onComplete, retryAction, category))
        }
    }
}
