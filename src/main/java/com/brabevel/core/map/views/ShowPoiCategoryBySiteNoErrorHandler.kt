package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.poi.models.PoiCategory

/**
 * On error this returns without further action. Only the success path stores the pending action,
 * notifies listeners and completes.
 */
internal class ShowPoiCategoryBySiteNoErrorHandler(private val fragment: PTRMapWidgetFragment, private val category: PoiCategory, private val onComplete: (String?) -> Unit) : (PTRBaseError?) -> Unit {
    override fun invoke(p1: PTRBaseError?) {
        p1?.let {
            return
        }
        fragment.pendingAction = ShowPoiCategoryPendingAction(fragment, category)
        fragment.advertise(ShowPoiCategoryEndLoadingListener)
        fragment.executorService.submit {
            onComplete.invoke(null)
        }
    }
}
