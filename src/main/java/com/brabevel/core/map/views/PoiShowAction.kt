/*
 * Deferred action that shows a poi's details on the UI thread. Invoking it hands the work to the
 * fragment's executor through runOnUiThread. On that thread it calls showPoiDetailsInternal and
 * wraps the optional result callback, the fragment and onComplete in a PoiShowCallback. Any
 * completion and result handling therefore happens in that callback, not in this class.
 */
package com.brabevel.core.map.views

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.poi.models.Poi

internal class PoiShowAction(private val ptrMapWidgetFragment: PTRMapWidgetFragment,
                            private val poi: Poi,
                            private val animationType: PTRMapAnimationType,
                            private val ptrPoiEventOrigin: PTRPoiEventOrigin,
                            private val onResultCallback: ((String?) -> Unit)?,
                            private val onComplete: () -> Unit) : () -> Unit {
    override operator fun invoke() {
        ptrMapWidgetFragment.executor.runOnUiThread { showPoiDetailsOnUiThread(ptrMapWidgetFragment, poi, animationType, ptrPoiEventOrigin, onResultCallback, onComplete) }
    }

    private fun showPoiDetailsOnUiThread(ptrMapWidgetFragment: PTRMapWidgetFragment, poi: Poi, animationType: PTRMapAnimationType, ptrPoiEventOrigin: PTRPoiEventOrigin, onResultCallback: ((String?) -> Unit)?, onComplete: () -> Unit) {
        ptrMapWidgetFragment.showPoiDetailsInternal(poi, animationType, ptrPoiEventOrigin, PoiShowCallback(onResultCallback, ptrMapWidgetFragment, onComplete))
    }

}
