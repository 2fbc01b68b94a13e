/*
 * Delivers one zoom event to a single listener, with the handler's fragment and the scale captured
 * at construction.
 */
package com.brabevel.core.map.widget.mapview

internal class MapZoomNotifier(private val handler: MapZoomHandler, private val scale: Float) : (PTRMapFragmentListener) -> Unit {
    override fun invoke(listener: PTRMapFragmentListener) {
        listener.onZoom(handler.fragment, scale)
    }
}
