/*
 * Highlights one drawable on the fragment's executor. The drawable is first added to the handler
 * and recorded as the fragment's selected drawable. Highlighting, scrolling, poi selection and the
 * tracking-mode notification follow only if the handler's map then holds a view under the
 * drawable's identifier.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.dataaccess.models.poi.Poi
import com.brabevel.core.map.ui.PoiView

internal class HighlightMapDrawableRunnable(private val action: HighlightMapDrawableAction) : Runnable {
    override fun run() {
        action.fragment.mapDrawableHandler?.addMapDrawable(action.mapDrawable)
        action.fragment.selectedMapDrawable = action.mapDrawable

        // When the handler, its map or the view is missing, the add and the selection still stand
        // but nothing below runs.
        action.fragment.mapDrawableHandler?.mapDrawableMap?.get(action.mapDrawable.identifier)?.let {
            action.fragment.mapDrawableHandler?.highlightMapDrawable(action.mapDrawable)

            if (action.shouldScroll) {
                action.fragment.mapCanvas.scrollTo(action.mapDrawable.x, action.mapDrawable.y, true, false)
            }

            // The poi is stored as the resolver's selection before resolve is posted to the canvas
            // rather than called inline.
            if (it is PoiView && action.mapDrawable is Poi) {
                action.fragment.poiViewClashResolver?.selectedPoi = (action.mapDrawable as Poi)

                action.fragment.mapCanvas.post(object : Runnable {
                    override fun run() {
                        action.fragment.poiViewClashResolver?.resolve()
                    }
                })
            }

            action.fragment.mapTrackingModeHandler?.handlePoiHighlighted()
        }
    }
}
