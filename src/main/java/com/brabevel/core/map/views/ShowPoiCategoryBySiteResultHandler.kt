/*
 * Receives the site-and-category lookup for a category request and either reports a failure or
 * shows the site. Any null value or error becomes a NoPoiCategory failure, passed to
 * fragment.handleFailure with the caller's retry function. Otherwise the site is shown with the
 * animation type, and ShowPoiCategoryBySiteNoErrorHandler continues with the category.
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

internal class ShowPoiCategoryBySiteResultHandler(private val fragment: PTRMapWidgetFragment, private val onComplete: (String?) -> Unit, private val type: PTRMapAnimationType, private val function: () -> Unit) : (Site?, PoiCategory?, PTRBaseError?) -> Unit {
    override fun invoke(site: Site?, category: PoiCategory?, e: PTRBaseError?) {
        if (site == null || category == null || e != null) {
            val error = PTRError.NoPoiCategory.apply {
                ptrUIError = PTRUIError(e?.cause ?: ErrorCause.CouldntFetchCategory).apply {
                    errorIntent = ErrorIntent.SHOW_CATEGORY
                    // Example: site present, category null, no error gives cause
                    // CouldntFetchCategory at stage Category; a null site gives stage Site.
                    setAsShowApiError(if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Category, function)
                }
            }
            fragment.handleFailure(error, onComplete)
        } else {
            // Unlike the error path, this path does not pass the retry function on to the display
            // handler.
            fragment.showSiteInternal(site, type, ShowPoiCategoryBySiteNoErrorHandler(fragment, category, onComplete))
        }
    }
}
