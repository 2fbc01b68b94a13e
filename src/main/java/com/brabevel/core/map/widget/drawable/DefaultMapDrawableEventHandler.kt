/*
 * Reacts to taps on map drawables by toggling their highlight and, for points of interest, driving
 * zoom and the detail view on the map fragment. The handler holds the fragment only weakly, so
 * each call re-reads the reference and quietly skips every step once the fragment has been
 * collected. A click first passes the navigation check, then is routed by the drawable's current
 * state: a highlighted one is unhighlighted and anything else is highlighted. Line and region
 * clicks are accepted but ignored.
 */
package com.brabevel.core.map.widget.drawable

import android.view.View
import com.brabevel.core.dataaccess.models.poi.Poi
import com.brabevel.core.map.ui.LineMapDrawable
import com.brabevel.core.map.ui.MapDrawable
import com.brabevel.core.map.ui.MapDrawableState
import com.brabevel.core.map.widget.mapview.PTRMapFragment
import com.brabevel.core.map.widget.util.internal.showMapViewComponents
import com.brabevel.core.poi.models.PoiContainer
import com.qozix.tileview.paths.BasicPathView
import java.lang.ref.WeakReference

open class DefaultMapDrawableEventHandler(mapFragment: PTRMapFragment) : MapDrawableEventHandler {

    /**
     * Weak, so this handler never keeps the fragment alive; get() returns null after the fragment
     * is collected.
     */
    private val mapViewFragment = WeakReference(mapFragment)

    override fun onMapDrawableClick(mapDrawable: MapDrawable, view: View, state: MapDrawableState?) {
        val mapFragment = mapViewFragment.get()

        // --------------------------------------------------------------------------------------------------------------------
        // check if navigation is active -----------------------------------------------------------------
        // --------------------------------------------------------------------------------------------------------------------
        val hasActiveNavigation = mapFragment?.mapPathHandler?.hasActiveSession() ?: false
        // While a path session is active, taps are swallowed so highlights and the detail view
        // cannot change mid-navigation; a missing fragment or path handler counts as no session.
        if (hasActiveNavigation) {
            return
        }

        // Identity check against the enum constant; a null state or any other state falls through
        // to highlighting, so repeated taps toggle.
        if (state === MapDrawableState.HIGHLIGHTED) {
            // --------------------------------------------------------------------------------------------------------------------
            // unhighlight drawable -----------------------------------------------------------------
            // --------------------------------------------------------------------------------------------------------------------
            mapViewFragment.get()?.unhighlightMapDrawable(mapDrawable)

            // --------------------------------------------------------------------------------------------------------------------
            // hide the detail view of the unhighlighted poi -----
            // --------------------------------------------------------------------------------------------------------------------
            if (mapDrawable is Poi) {
                mapViewFragment.get()?.hidePoiDetailView()
            }
            // Returning here keeps the tap from re-highlighting the drawable that was just
            // unhighlighted.
            return
        }

        // --------------------------------------------------------------------------------------------------------------------
        // highlight drawable -----------------------------------------------------------------
        // --------------------------------------------------------------------------------------------------------------------
        mapViewFragment.get()?.highlightMapDrawable(mapDrawable, true)
        // Non-POI drawables are only highlighted; zoom, map components and the detail view apply
        // to points of interest alone.
        if (mapDrawable is Poi) {
            mapViewFragment.get()?.apply {
                // --------------------------------------------------------------------------------------------------------------------
                // zoom in to the object location -----------------------------------------------------------------
                // --------------------------------------------------------------------------------------------------------------------
                zoomTo(mapDrawable)
                showMapViewComponents(mapFragment = this)
                // --------------------------------------------------------------------------------------------------------------------
                // show the detail view of the highlighted poi ---------------------------
                // --------------------------------------------------------------------------------------------------------------------
                showPoiDetailView(PoiContainer(mapDrawable))
            }
        }
    }

    override fun onMapLineDrawableClick(lineMapDrawable: LineMapDrawable, path: BasicPathView.b_2) {
        // no-op
    }

    override fun onMapRegionDrawableClick(mapDrawable: MapDrawable, view: View) {
        // no-op
    }

}
