/*
 * Handles the outcome of showing the site during a category request. On a site error it reports a
 * NoSite failure that carries the incoming error's cause and is tagged as a Category-stage show
 * error with the retry function. Otherwise it stores a pending action for the category, announces
 * the end of loading and completes with null.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.poi.models.PoiCategory

internal class ShowPoiCategory6NoErrorHandler(private val fragment: PTRMapWidgetFragment, private val onComplete: (String?) -> Unit, private val function: () -> Unit, private val category: PoiCategory) : (PTRBaseError?) -> Unit {
    override fun invoke(p1: PTRBaseError?) {
        p1?.let {
            PTRError.NoSite.apply {
                ptrUIError = PTRUIError(p1.cause).apply {
                    errorIntent = ErrorIntent.SHOW_CATEGORY
                    setAsShowApiError(SHOW_API_STAGES.Category, function)
                }
            }.let { fragment.handleFailure(it, onComplete) }
            return
        }
        // The category is not shown here; it is stored on the fragment as a pending action.
        fragment.pendingAction = ShowPoiCategoryPendingAction(fragment, category)
        fragment.advertise(ShowPoiCategoryEndLoadingListener)
        // onComplete runs on the fragment's executor, not on the thread that called this handler.
        fragment.executorService.submit {
            onComplete.invoke(null)
        }
    }
}
