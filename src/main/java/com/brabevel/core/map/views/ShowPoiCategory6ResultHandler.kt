/*
 * Receives the combined site-and-category lookup for a category request and either reports a
 * failure or goes on to show the site. A missing site, a missing category or any error becomes a
 * NoPoiCategory failure through fragment.handleFailure. Otherwise the site is shown with the given
 * animation type, and ShowPoiCategory6NoErrorHandler takes over once the display finishes.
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

internal class ShowPoiCategory6ResultHandler(private val fragment: PTRMapWidgetFragment, private val onComplete: (String?) -> Unit, private val type: PTRMapAnimationType, private val function: () -> Unit) : (Site?, PoiCategory?, PTRBaseError?) -> Unit {
    override fun invoke(site: Site?, category: PoiCategory?, e: PTRBaseError?) {
        if (site == null || category == null || e != null) {
            // The error's cause is used when there is one; a null error or a null cause falls back
            // to CouldntFetchCategory.
            PTRUIError(e?.cause ?: ErrorCause.CouldntFetchCategory).apply {
                errorIntent = ErrorIntent.SHOW_CATEGORY
                // A null site gives stage Site, even if the category arrived. A present site with
                // a null category gives stage Category.
                setAsShowApiError(if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Category, function)
            }.let {
                PTRError.NoPoiCategory.apply {
                    ptrUIError = it
                }.let { error ->
                    fragment.handleFailure(error, onComplete)
                }
            }
        } else {
            fragment.showSiteInternal(site, type, ShowPoiCategory6NoErrorHandler(fragment, onComplete, function, category))
        }
    }
}
