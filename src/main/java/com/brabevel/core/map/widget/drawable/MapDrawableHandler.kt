/*
 * Keeps markers and path lines on a canvas in step with MapDrawable objects. Line drawables become
 * path views and every other drawable becomes a marker view, both built by the supplier. Four maps
 * link identifiers, views, paths and drawables in both directions, so clicks, refreshes and
 * removals can find each other. Highlight state sits in its own map, which removals and refreshAll
 * leave in place, so a re-added drawable gets a view for its current state. The supplier and event
 * handler are lateinit and must be set before drawables are added or markers are clicked.
 */
package com.brabevel.core.map.widget.drawable

import android.util.ArrayMap
import android.view.MotionEvent
import android.view.View

import com.brabevel.core.dataaccess.models.poi.ZoomLevel
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.ui.LineMapDrawable
import com.brabevel.core.map.ui.MapDrawable
import com.brabevel.core.map.ui.MapDrawableState
import com.brabevel.core.map.ui.PortalHighlightDrawable
import com.brabevel.core.map.ui.SimpleDrawable
import com.brabevel.core.map.ui.internal.FloatPairInterpolator
import com.brabevel.core.map.ui.internal.PinView
import com.brabevel.core.map.ui.internal.start
import com.brabevel.core.map.widget.mapview.PTRMapCanvas
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.NodeType
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.runIfNull
import com.qozix.tileview.paths.BasicPathView

import java.lang.ref.WeakReference

class MapDrawableHandler(
    mapCanvas: PTRMapCanvas,
    private val configurationManager: ConfigurationManager
) {

    /**
     * Each canvas call goes through get()?., so once the canvas is collected those calls do
     * nothing while the maps below are still updated.
     */
    private val mapCanvas: WeakReference<PTRMapCanvas> = WeakReference(mapCanvas)
    /**
     * One shared drawable for the user pin; showUserPosition and the interpolation callback keep
     * rewriting its x and y.
     */
    private val userPinDrawable =
        SimpleDrawable().also { it.identifier = userPinDrawableKey; it.isInteractive = false }
    /**
     * Holds the last PinView the supplier returned for any drawable, not only for the user pin.
     */
    private var userPinView: PinView? = null
    private val floatPairInterpolator = FloatPairInterpolator()
    /**
     * Node type of the portal highlight now shown; removeDrawable resets it when the highlight is
     * removed.
     */
    private var latestPortalType: NodeType? = null

    /**
     * Identifier to marker view; an identifier counts as displayed only while it is a key here.
     */
    val mapDrawableMap: MutableMap<String, View> = ArrayMap()
    /**
     * Reverse lookup used for marker clicks and by refreshAll to find what to redraw.
     */
    private val viewMapDrawableMap = ArrayMap<View, MapDrawable>()
    private val lineDrawableMap = ArrayMap<String, BasicPathView.DrawablePath>()
    private val pathDrawableMap = ArrayMap<BasicPathView.DrawablePath, LineMapDrawable>()
    /**
     * Neither removeAllDrawables nor refreshAll clears this map, so a highlighted drawable is
     * still highlighted when added again.
     */
    private val mapDrawableStateMap = ArrayMap<MapDrawable, MapDrawableState>()

    private lateinit var mapDrawableViewSupplier: MapDrawableViewSupplier
    private lateinit var mapDrawableEventHandler: MapDrawableEventHandler
    var mapLevel: Level? = null

    companion object {
        const val userPinDrawableKey = "userPinDrawableKey"
        const val portalHighlightKey = "portalDrawableKey"
        const val destinationMarkerKey = "destinationMarkerKey"
    }

    init {
        // Only views registered through addOrRefreshMapDrawable reach the handler; the state is
        // null for a drawable that was never highlighted or unhighlighted.
        mapCanvas.setMarkerClickListener(object : MarkerClickListener {
            override fun onMarkerClicked(view: View, event: MotionEvent) {
                viewMapDrawableMap[view]?.let {
                    mapDrawableEventHandler.onMapDrawableClick(
                        it,
                        view,
                        mapDrawableStateMap[it]
                    )
                }
            }
        })
    }

    fun setMapDrawableEventHandler(mapDrawableEventHandler: MapDrawableEventHandler) {
        this.mapDrawableEventHandler = mapDrawableEventHandler
    }

    fun setMapDrawableViewSupplier(mapDrawableViewSupplier: MapDrawableViewSupplier) {
        this.mapDrawableViewSupplier = mapDrawableViewSupplier
    }

    /**
     * The drawables are copied first because addMapDrawable writes back into the same maps that
     * are being walked.
     */
    fun refreshAll() {
        mapCanvas.get()?.clearDrawables()
        mapDrawableMap.clear()
        lineDrawableMap.clear()

        val currentMapDrawableMap = HashMap(viewMapDrawableMap)
        viewMapDrawableMap.clear()
        for ((_, drawableRegion) in currentMapDrawableMap) {
            addMapDrawable(drawableRegion)
        }

        val currentPathDrawableMap = HashMap(pathDrawableMap)
        pathDrawableMap.clear()
        for ((_, drawablePath) in currentPathDrawableMap)
            addOrRefreshPathDrawable(drawablePath)
    }

    /**
     * userPinView stays set, but showUserPosition also checks mapDrawableMap, so the next call
     * adds the pin again instead of animating it.
     */
    fun removeAllDrawables() {
        mapCanvas.get()?.clearDrawables()
        mapDrawableMap.clear()
        lineDrawableMap.clear()
        viewMapDrawableMap.clear()
        pathDrawableMap.clear()
    }

    /**
     * Only moves the marker and never asks the supplier for a new view, so a change of state needs
     * refreshMapDrawable.
     */
    fun doRefreshMapDrawable(mapDrawable: MapDrawable, existingDrawableView: View) {
        mapCanvas.get()?.moveMarker(existingDrawableView, mapDrawable.x, mapDrawable.y)
    }

    fun getMapDrawableFromView(view: View): MapDrawable? {
        return viewMapDrawableMap[view]
    }

    fun highlightMapDrawable(mapDrawable: MapDrawable) {
        if (mapDrawableMap.containsKey(mapDrawable.identifier)) {
            // Only one drawable may be highlighted at a time
            for ((highlightedDrawable, state) in mapDrawableStateMap) {
                // unhighlightMapDrawable changes only displayed drawables, so a highlighted
                // drawable that is no longer shown keeps its HIGHLIGHTED entry.
                if (state == MapDrawableState.HIGHLIGHTED)
                    unhighlightMapDrawable(highlightedDrawable)
            }
            // The state is stored before the refresh, because the refresh removes the view and the
            // supplier then builds the new one for HIGHLIGHTED.
            mapDrawableStateMap[mapDrawable] = MapDrawableState.HIGHLIGHTED
            refreshMapDrawable(mapDrawable)
        } else
            Plog.w("Given map drawable [$mapDrawable] is not currently displayed. Can't highlight")
    }

    private fun addOrRefreshMapDrawable(mapDrawable: MapDrawable) {
        val existingDrawableView = mapDrawableMap[mapDrawable.identifier]

        // A drawable that is already shown is just moved to its new x and y.
        if (existingDrawableView != null) {
            doRefreshMapDrawable(mapDrawable, existingDrawableView)
            return
        }

        mapDrawableViewSupplier.viewForMapDrawable(
            mapDrawable,
            mapDrawableStateMap[mapDrawable]
        )?.let { customizedPinView ->
            if (customizedPinView is PinView)
                // Any PinView the supplier returns replaces the view used for user-position
                // updates.
                userPinView = customizedPinView

            Plog.v("Adding view for mapDrawable = ${mapDrawable.identifier}")
            mapCanvas.get()?.addMarker(
                customizedPinView,
                mapDrawable.x,
                mapDrawable.y,
                -0.5f, -0.5f, true
            )?.let { paintedMarkerView ->
                mapDrawableMap[mapDrawable.identifier] = paintedMarkerView
                // Both maps are written only when the canvas returned a view, so they gain entries
                // together.
                viewMapDrawableMap[paintedMarkerView] = mapDrawable
            }
        } ?: {
            //If we don't find the view that we are looking for, don't add it to our mapDrawableMap
            Plog.i("No view is found for given map drawable. identifier = ${mapDrawable.identifier}")
        }()

    }

    /**
     * Unlike markers, a path that is already shown is rebuilt from a new supplier view each time;
     * an empty or null point array adds nothing.
     */
    private fun addOrRefreshPathDrawable(lineMapDrawable: LineMapDrawable) {
        (if (!lineMapDrawable.pointsArray.isNullOrEmpty())
            lineMapDrawable
        else
            null)
        ?.let { drawable ->
            val existingLineView = lineDrawableMap[drawable.identifier]

            mapDrawableViewSupplier.lineViewForMapDrawable(
                lineMapDrawable,
                mapDrawableStateMap[lineMapDrawable]
            )?.let { customizedLineView ->
                lineDrawableMap[lineMapDrawable.identifier] = customizedLineView
                // The old path is dropped first, so pathDrawableMap keeps one entry per
                // identifier.
                existingLineView?.let { pathDrawableMap.remove(it) }
                pathDrawableMap[customizedLineView] = lineMapDrawable

                // The old line is taken off the canvas before the new one is added, so the same
                // identifier never draws twice.
                existingLineView?.let { mapCanvas.get()?.basicPathView?.removePath(it) }
                mapCanvas.get()?.basicPathView?.addPath(customizedLineView)

                // Runs only after the supplier returned a line view.
                addPortalsIfNeeded(lineMapDrawable)
            }
        }
        .runIfNull {
            Plog.e("drawable doesn't contain a region or enough nodes")
        }
    }

    private fun addPortalsIfNeeded(lineMapDrawable: LineMapDrawable) {
        (lineMapDrawable as? Path)
            ?.directionNodes
            ?.find {
                // Takes the first portal node on the current level; for example, with nodes on
                // levels 1 and 2 and mapLevel 2, only the level 2 portals are searched.
                it.location.level == mapLevel && it.isPortalType
            }
        ?.let { node ->
            val drawable = PortalHighlightDrawable(node.location.x,
                node.location.y,
                ZoomLevel.out,
                ZoomLevel.`in`,
                true,
                false,
                portalHighlightKey,
                node.type)

            // A fixed identifier means at most one portal highlight is shown at a time.
            drawable.identifier = portalHighlightKey

            // If the type is unchanged, the old marker is kept and addMapDrawable only moves it to
            // the new node; a new type forces a new view from the supplier.
            if (node.type != latestPortalType)
                removeDrawable(portalHighlightKey)

            latestPortalType = node.type
            addMapDrawable(drawable)
        }
    }

    private fun removeDrawable(mapDrawableIdentifier: String) {
        if (mapDrawableIdentifier == portalHighlightKey)
            latestPortalType = null

        // An unknown identifier changes nothing apart from a warning.
        mapDrawableMap.remove(mapDrawableIdentifier)?.let { mapDrawableView ->
            viewMapDrawableMap.remove(mapDrawableView)
            mapCanvas.get()?.markerLayout?.removeMarker(mapDrawableView)
        }.runIfNull {
            Plog.w("No view exist for given drawable with identifier = $mapDrawableIdentifier")
        }
    }

    private fun removePath(lineDrawableIdentifier: String) {
        lineDrawableMap.remove(lineDrawableIdentifier)?.let {
            pathDrawableMap.remove(it)
            mapCanvas.get()?.basicPathView?.removePath(it)
        }.runIfNull {
            Plog.w("No path exist for given drawable with.getIdentifier() = $lineDrawableIdentifier")
        }
    }

    /**
     * Add a given map drawable to the map.
     * @param mapDrawable the MapDrawable that is going to be added to the current map
     */
    fun addMapDrawable(mapDrawable: MapDrawable) {
        // Line drawables go to the path layer and every other drawable to the marker layer.
        when (mapDrawable) {
            is LineMapDrawable -> addOrRefreshPathDrawable(mapDrawable)
            else -> addOrRefreshMapDrawable(mapDrawable)
        }
    }

    /**
     * Shows the user's position on the map. If the user pin is already displayed it is moved smoothly to the new position.
     *
     * @param userLocation Location that contains the x-y coordinates of the current position.
     */
    fun showUserPosition(userLocation: CalculatedLocation
    ) {
        // Animates only when a pin view exists and a marker is registered under the user key;
        // otherwise the pin is placed at once.
        if (userPinView != null && mapDrawableMap[userPinDrawableKey] != null) {
            smoothMoveUserPosition(userLocation)
        } else {
            userPinDrawable.x = userLocation.x
            userPinDrawable.y = userLocation.y

            addMapDrawable(userPinDrawable)
        }
    }

    private fun smoothMoveUserPosition(userLocation: CalculatedLocation) {
        // Without a canvas, scale falls back to 1 and rotation to 0.
        userPinView?.updateOrientationAndAccuracy(
            userLocation,
            mapCanvas.get()?.scale ?: 1f,
            mapCanvas.get()?.rotationDegrees ?: 0
        )

        // Other states do not restore the alpha here.
        if (userLocation.state == CalculatedLocation.LocationState.FADED)
            userPinView?.fadeTo(0.5f)

        floatPairInterpolator.start(
            userPinDrawable.x,
            userPinDrawable.y,
            userLocation.x,
            userLocation.y
        ) { newX: Float, newY: Float ->
            userPinDrawable.x = newX
            // Each step is written back into userPinDrawable, so the next call starts from
            // wherever the pin last was.
            userPinDrawable.y = newY
            userPinView?.let { doRefreshMapDrawable(userPinDrawable, it) }
        }
    }

    /**
     * Call to stop the movement animation of the user pin and remove it from the map.
     */
    fun hideUserPosition() {
        // Stopping the animation first keeps later steps from moving a pin that is being removed.
        floatPairInterpolator.cancel()
        userPinView = null
        removeMapDrawable(userPinDrawable)
    }

    /**
     * Call to set the drawable to 'unhighlighted' state on the map
     * @param mapDrawable The drawable to unhighlight
     */
    fun unhighlightMapDrawable(mapDrawable: MapDrawable) {
        if (mapDrawableMap.containsKey(mapDrawable.identifier)) {
            mapDrawableStateMap[mapDrawable] = MapDrawableState.NORMAL
            refreshMapDrawable(mapDrawable)
        } else
            Plog.w("Given map drawable [$mapDrawable] is not currently displayed. Can't unhighlight")
    }

    /**
     * Call to refresh given map drawable
     * @param mapDrawableToRefresh Drawable to refresh
     */
    fun refreshMapDrawable(mapDrawableToRefresh: MapDrawable) {
        // Removing and then adding forces a new supplier view with the current state.
        removeMapDrawable(mapDrawableToRefresh)
        addMapDrawable(mapDrawableToRefresh)
    }

    /**
     * Remove the given mapDrawable from the map.
     * @param mapDrawable The MapDrawable that is going to be removed
     */
    fun removeMapDrawable(mapDrawable: MapDrawable) {
        when (mapDrawable) {
            is LineMapDrawable -> removePath(mapDrawable.identifier)
            else -> removeDrawable(mapDrawable.identifier)
        }
    }

    /**
     * Remove the drawable identified by given [identifier] from the map
     * @param identifier id of the drawable
     */
    fun removeMapDrawableByIdentifier(identifier: String) {
        when {
            // Paths are checked first, so an identifier present in both maps removes only the
            // path.
            lineDrawableMap.containsKey(identifier) -> {
                Plog.v("Removing path from mapView. Path Identifier = $identifier")
                removePath(identifier)
            }
            mapDrawableMap.containsKey(identifier) -> {
                removeDrawable(identifier)
                Plog.v("Removing map drawable with id = $identifier")
            }
            else -> Plog.v("Drawable with id = $identifier is not present on the map")
        }
    }

    /**
     * Only later portal lookups use the new level; a portal highlight already shown stays where it
     * is.
     */
    fun updateMapLevel(level: Level) {
        mapLevel = level
    }

}
