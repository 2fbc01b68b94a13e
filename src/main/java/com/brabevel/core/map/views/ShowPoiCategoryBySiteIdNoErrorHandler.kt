/*
 * Handles the outcome of showing the site for a category request made by site id. A display error
 * becomes a NoSite failure with the fixed cause CouldntFetchSite, tagged as a Category-stage show
 * error whose retry is the supplied function. With no error it announces the end of loading,
 * stores a pending action for the category and completes with null.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.poi.models.PoiCategory

internal class ShowPoiCategoryBySiteIdNoErrorHandler(private val fragment: PTRMapWidgetFragment, private val onComplete: (String?) -> Unit, private val function: () -> Unit, private val category: PoiCategory) : (PTRBaseError?) -> Unit {
    override fun invoke(p1: PTRBaseError?) {
        p1?.let {
            val error = PTRError.NoSite.apply {
                ptrUIError = PTRUIError(ErrorCause.CouldntFetchSite).apply {
                    errorIntent = ErrorIntent.SHOW_CATEGORY
                    setAsShowApiError(SHOW_API_STAGES.Category, function)
                }
            }
            fragment.handleFailure(error, onComplete)
            return
        }
        fragment.advertise(ShowPoiCategoryBySiteIdEndLoadingListener)
        fragment.pendingAction = ShowPoiCategoryPendingAction(fragment, category)
        // Completion runs on the fragment's executor, after the pending action has been set.
        fragment.executorService.submit {
            onComplete.invoke(null)
        }
    }
}
