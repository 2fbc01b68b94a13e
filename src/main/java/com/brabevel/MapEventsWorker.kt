/*
 * Turns map taps and level changes into calls on those fragment listeners that are
 * MapEventsListeners. The fragment is held weakly, and the map fragment is read fresh for each
 * event.
 */
package com.brabevel

import com.brabevel.core.geojson.Feature
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import java.lang.ref.WeakReference

/** Hands the map's taps and level changes to the widget's map event listeners. */
class MapEventsWorker(fragment: PTRMapWidgetFragment) {
    private val fragmentRef = WeakReference(fragment)

    private fun advertise(action: (MapEventsListener) -> Unit) {
        // Other listener types are skipped, and nothing happens once the fragment is gone.
        fragmentRef.get()?.advertise { listener: PTRListener -> if (listener is MapEventsListener) action(listener) }
    }

    /**
     * This is a getter rather than a stored value, so each event sees the fragment's current map.
     */
    private val map get() = fragmentRef.get()?.mapFragment

    /**
     * Taps whose callbacks need the map are dropped when there is no map fragment.
     */
    fun onMapTapped(location: CalculatedLocation) { val m = map ?: return; advertise { it.mapDidReceiveTap(m, location) } }
    fun onPoiTapped(poi: Poi) { val m = map ?: return; advertise { it.mapDidReceiveTapOnPoi(m, poi) } }
    fun onSiteTapped(site: Site) { val m = map ?: return; advertise { it.mapDidReceiveTapOnSite(m, site) } }
    fun onBuildingTapped(building: Building) { val m = map ?: return; advertise { it.mapDidReceiveTapOnBuilding(m, building) } }
    /**
     * Marker and quick access taps need no map, so they reach listeners even while the map
     * fragment is missing.
     */
    fun onMarkerTapped(marker: PTRMapViewMarker) = advertise { it.mapDidReceiveTapOnMarker(marker) }
    fun onCustomFeatureTapped(feature: Feature) { val m = map ?: return; advertise { it.mapDidReceiveTapOnFeature(m, feature) } }
    fun onQuickAccessTapped(poi: Poi, index: Int) = advertise { it.onMapDidReceiveTapOnQuickAccessMarker(poi, index) }

    /** Tells the listeners that the level is shown. */
    fun showLevel(level: Level?, animated: Boolean) {
        val m = map ?: return
        level ?: return
        advertise { it.mapDidChangeLevel(m, level, animated) }
    }
}
