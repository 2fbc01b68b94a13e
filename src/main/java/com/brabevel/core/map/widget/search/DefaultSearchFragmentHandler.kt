package com.brabevel.core.map.widget.search

import android.os.Handler
import android.os.Looper
import com.brabevel.core.dataaccess.models.poi.Poi
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.widget.maptrackingmode.MapTrackingMode
import com.brabevel.core.map.widget.mapview.PTRMapFragment
import com.brabevel.core.map.widget.mapview.PTRMapFragmentListener
import com.brabevel.core.map.widget.util.internal.showMapViewComponents
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.PoiContainer
import java.lang.ref.WeakReference

/**
 * The default implementation of [PTRSearchFragmentListener].
 *
 * Holds a weak reference to the given map fragment. When a search result row is selected,
 * the map is focused on the selected POI, switching to the POI's level first if needed.
 *
 * Note: You CAN implement [PTRSearchFragmentListener] interface on your own.
 */
open class DefaultSearchFragmentHandler(mapFragment: PTRMapFragment) : PTRSearchFragmentListener {

    /**
     * Weak reference, so this handler does not keep the map fragment alive; every use below does
     * nothing once the fragment is gone.
     */
    private val mapViewFragment = WeakReference(mapFragment)

    private fun doSelectPoi(poi: Poi) {
        mapViewFragment.get()?.let {
            it.highlightMapDrawable(poi, true)
            it.zoomTo(poi)
            it.showPoiDetailView(PoiContainer(poi))
            it.showMapViewComponents()
        }
    }

    override fun onSearchInput(searchQuery: String) {
        Plog.d("Poi searched with query = $searchQuery")
    }

    override fun onSearchRowEvent(fragment: PTRSearchFragment, poiContainer: PoiContainer, event: SearchResultRowEvent) {
        fragment.dismiss()
        // Only the first POI of the container is used; an empty container just dismisses the
        // search.
        poiContainer.poiList.firstOrNull()?.let { poi ->
            mapViewFragment.get()?.setMapTrackingMode(MapTrackingMode.NO_TRACKING)
            // Same level: select at once. Otherwise switch level and select after the new map
            // arrives.
            if(mapViewFragment.get()?.currentLevel == poi.level) {
                doSelectPoi(poi)
            } else {
                // The POI must have a level here, or this throws.
                mapViewFragment.get()?.mapDataHandler?.set(poi.level!!)
                mapViewFragment.get()?.addListener(object : PTRMapFragmentListener {
                    override fun onMapChanged(mapFragment: PTRMapFragment, level: Level) {
                        // Map changes to other levels are ignored; the listener stays registered
                        // until the POI's level arrives.
                        if (level == poi.level) {
                            // Select the POI shortly after the new level's map has been laid out
                            mapFragment.doOnGlobalLayout(mapFragment.mapCanvas) {
                                // Runs on the main thread 100 ms after layout.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    doSelectPoi(poi)
                                }, 100L)
                            }
                            // Removed after the first match, so the POI is selected only once per
                            // row event.
                            mapViewFragment.get()?.removeListener(this)
                        }
                    }
                })
            }
        }
    }
}
