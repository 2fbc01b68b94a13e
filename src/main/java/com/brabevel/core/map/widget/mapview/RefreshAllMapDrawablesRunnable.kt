/*
 * Refreshes every drawable through the handler, then posts poi clash resolution to the map canvas
 * instead of running it inline.
 */
package com.brabevel.core.map.widget.mapview

internal class RefreshAllMapDrawablesRunnable(private val action: RefreshAllMapDrawablesAction) : Runnable {
    override fun run() {
        action.fragment.mapDrawableHandler?.refreshAll()

        action.fragment.mapCanvas.post(object : Runnable {
            override fun run() {
                action.fragment.poiViewClashResolver?.resolve()
            }
        })
    }
}
