/*
 * Callback interface through which a PTRMapFragment reports POI detail events, level changes,
 * tracking mode switches, zoom, scroll, single taps and route header events. Every method has an
 * empty default body, so an implementer overrides only the callbacks it needs.
 */
package com.brabevel.core.map.widget.mapview

import android.view.MotionEvent
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.widget.maptrackingmode.MapTrackingMode
import com.brabevel.core.map.widget.poi.PoiDetailViewEvent
import com.brabevel.core.map.widget.route.RouteHeaderView
import com.brabevel.core.poi.models.PoiContainer

/**
 * Listener for Pointr Map Events
 */
interface PTRMapFragmentListener {

    /**
     * container is nullable, so implementations must handle events that arrive without a
     * PoiContainer.
     */
    fun onPoiDetailViewEvent(mapFragment: PTRMapFragment, event: PoiDetailViewEvent, container: PoiContainer?){}

    fun onMapChanged(mapFragment: PTRMapFragment, level: Level){}

    /**
     * Both the old and the new mode are passed, so a listener can react to the specific
     * transition.
     */
    fun onMapTrackingModeChangedTo(mapFragment: PTRMapFragment, previousTrackingMode: MapTrackingMode, newTrackingMode: MapTrackingMode){}

    fun onZoom(mapFragment: PTRMapFragment, scale: Float){}

    fun onScroll(mapFragment: PTRMapFragment, firstEvent: MotionEvent, finalEvent: MotionEvent, distanceX: Float, distanceY: Float){}

    fun onMapSingleTapped(mapFragment: PTRMapFragment, event: MotionEvent){}

    fun onRouteHeaderViewEvent(mapFragment: PTRMapFragment, event : RouteHeaderView.Event, view : RouteHeaderView){}
}
