package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.geojson.Feature
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRMapViewBounds
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation

/**
 * Every callback has an empty default body, so an implementer overrides only the events it needs.
 * mapDidFailToLoad is overloaded: one form takes a PTRError, the other an Exception. Kotlin
 * chooses between them by the argument's static type, so overriding only one leaves the other a
 * no-op. The marker and quick access marker tap callbacks carry no map fragment, unlike the rest.
 * mapDidDetectFocusedSite can receive a null site, so implementers must handle that case; its
 * buildings list is never null but may be empty.
 */
interface MapEventsListener : PTRListener {

    /**
     * Triggered when the map did detect a focused site.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     * @param site The focused site.
     * @param buildings Buildings inside the site.
     */
    fun mapDidDetectFocusedSite(mapFragment: PTRMapFragment, site: Site?, buildings: List<Building>) {

    }

    /**
     * Triggered when the map did detect visible sites.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     * @param site A list of sites.
     * @param buildings Buildings inside all the visible sites.
     */
    fun mapDidDetectVisibleSites(mapFragment: PTRMapFragment, site: List<Site>, buildings: List<Building>) {

    }

    /**
     * Triggered when the map did receive fling.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     */
    fun mapDidReceiveFling(mapFragment: PTRMapFragment) {

    }

    /**
     * Triggered when the map did receive a tap.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     * @param tappedLocation The coordinates of the tapped location.
     */
    fun mapDidReceiveTap(mapFragment: PTRMapFragment, tappedLocation: CalculatedLocation) {

    }

    /**
     * Triggered when the map did receive a tap on a POI.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     * @param poi The tapped poi.
     */
    fun mapDidReceiveTapOnPoi(mapFragment: PTRMapFragment, poi: Poi) {

    }

    /**
     * Triggered when the map did receive a tap on a feature.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     * @param feature The tapped feature.
     */
    fun mapDidReceiveTapOnFeature(mapFragment: PTRMapFragment, feature: Feature) {

    }

    /**
     * Triggered when the map did receive a tap on a site.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     * @param site The tapped site.
     */
    fun mapDidReceiveTapOnSite(mapFragment: PTRMapFragment, site: Site) {

    }

    /**
     * Triggered when the map did receive a tap on a building.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     * @param building The tapped building.
     */
    fun mapDidReceiveTapOnBuilding(mapFragment: PTRMapFragment, building: Building) {

    }

    /**
     * Triggered when the map did receive a tap on marker.
     *
     * @param marker The tapped map view marker.
     */
    fun mapDidReceiveTapOnMarker(marker: PTRMapViewMarker) {

    }

    /**
     * Triggered when the map did receive a tap on a quick access marker.
     *
     * @param poi The poi associated with the tapped quick access marker.
     */
    fun onMapDidReceiveTapOnQuickAccessMarker(poi: Poi, order: Int) {

    }

    /**
     * Triggered when the map did rotate.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     * @param rotation The current map bearing.
     */
    fun mapDidRotate(mapFragment: PTRMapFragment, rotation: Double) {

    }

    /**
     * Triggered when the map did scroll to another location.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     * @param bounds The coordinates of the bounds of the current map view.
     */
    fun mapDidScrollTo(mapFragment: PTRMapFragment, bounds: PTRMapViewBounds) {

    }

    /**
     * Triggered when the map did change a level.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     * @param level The new selected level.
     */
    fun mapDidChangeLevel(mapFragment: PTRMapFragment, level: Level, animated: Boolean) {

    }

    /**
     * Triggered when the map did zoom.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     * @param zoom The zoom level of the current map view.
     */
    fun mapDidZoom(mapFragment: PTRMapFragment, zoom: Double) {

    }

    /**
     * Triggered when the map did start loading map data.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     */
    fun mapDidStartLoading(mapFragment: PTRMapFragment) {

    }

    /**
     * Triggered when the map did end loading map data.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     */
    fun mapDidEndLoading(mapFragment: PTRMapFragment) {

    }

    /**
     * Triggered when the map did change its style.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     */
    fun mapDidUpdateStyle(mapFragment: PTRMapFragment) {

    }

    /**
     * Triggered when the map did change its region.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     */
    fun mapDidChangeRegion(mapFragment: PTRMapFragment, animated: Boolean) {

    }

    /**
     * Informs listeners about a change in the map's tracking mode.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     * @param previousTrackingMode Previous tracking mode from which the new one resulted from.
     * @param newTrackingMode Tracking mode currently set on the map.
     */
    fun mapDidChangeTrackingMode(mapFragment: PTRMapFragment, previousTrackingMode: MapTrackingMode, newTrackingMode: MapTrackingMode) {

    }

    /**
     * Triggered when the map fails to load.
     *
     * @param mapFragment An instance of the map fragment that sent the event.
     * @param ptrError An instance of the error returned when the map failed to load.
     */
    fun mapDidFailToLoad(mapFragment: PTRMapFragment, ptrError: PTRError) {

    }

    // Triggered when the map fails to load with an exception.
    fun mapDidFailToLoad(mapFragment: PTRMapFragment, failure: Exception) {

    }
}
