/*
 * Finishes a category request once showSiteInternal reports back: an error becomes a NoSite
 * failure passed to handleFailure, while success stores a pending action that opens the category
 * in the search sheet and then completes the caller with null.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.poi.models.PoiCategory

/**
 * On error this reports NoSite with the incoming cause and returns. Only the success path stores
 * the pending action, notifies listeners and completes.
 */
internal class ShowPoiCategoryBySiteNoErrorHandler(private val fragment: PTRMapWidgetFragment, private val category: PoiCategory, private val onComplete: (String?) -> Unit) : (PTRBaseError?) -> Unit {
    override fun invoke(p1: PTRBaseError?) {
        p1?.let {
            PTRError.NoSite.apply {
                ptrUIError = PTRUIError(p1.cause).apply {
                    errorIntent = ErrorIntent.SHOW_CATEGORY
                    // No retry action is passed here, unlike the by-id handler.
                    setAsShowApiError(SHOW_API_STAGES.Category)
                }
            }.let { fragment.handleFailure(it, onComplete) }
            return
        }
        // The pending action is stored before listeners hear that loading ended, the reverse of
        // the by-id handler's order.
        fragment.pendingAction = ShowPoiCategoryPendingAction(fragment, category)
        fragment.advertise(ShowPoiCategoryEndLoadingListener)
        fragment.executorService.submit {
            onComplete.invoke(null)
        }
    }
}
