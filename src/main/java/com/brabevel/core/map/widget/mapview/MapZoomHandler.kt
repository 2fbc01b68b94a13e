/*
 * Passes each zoom scale to the fragment's view interaction handler, if any, then advertises it to
 * fragment listeners through a MapZoomNotifier.
 */
package com.brabevel.core.map.widget.mapview

internal class MapZoomHandler(val fragment: PTRMapFragment) : (Float) -> Unit {
    override fun invoke(s: Float) {
        fragment.viewInteractionHandler?.onZoom(fragment, s)

        fragment.advertise(MapZoomNotifier(this, s))
    }
}
