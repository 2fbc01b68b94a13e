/*
 * Tracks which site, building and level the map widget shows, and drives the camera, level
 * selector and layer filters to match. Callers enter through showLevelWithAnimation,
 * showSiteWithDefaultLevel, showBuildingWithAnimation or focusOnSite. A level change flows into
 * showBuilding and setSite, updates the selector on the UI thread, refilters layers, notifies
 * registered listeners and then fits the camera to bounds through CameraController. Before fitting
 * bounds, isAlreadyFocused may send the camera to the user's calculated location instead.
 * arrangeZoomLevels rescales style layer zoom ranges from site and building geometry, and
 * data-manager callbacks track site readiness so the fragment can be told when a site is ready.
 */
package com.brabevel

import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.brabevel.core.management.DataManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.ErrorMessage
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.isPTRLayer
import com.brabevel.core.map.models.updateLevel
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.min

/**
 * Registered as a DataManager listener so the site-readiness callbacks at the bottom reach it; the
 * fragment and map view are held weakly, so steps that need them are skipped once they are
 * collected.
 */
class MapFocusController(
    fragment: PTRMapWidgetFragment?,
    private val siteBuildingGeometryManager: SiteBuildingGeometryManager
) : DataManager.Listener {
    /**
     * Serialises listener-set changes on a background thread and posts layer work to the UI
     * thread.
     */
    private val executor = PointrExecutor(MapFocusController::class.java.toString())

    val fragmentRef: WeakReference<PTRMapWidgetFragment?> = WeakReference(fragment)
    /**
     * Resolved once at construction, so a map view created later by the fragment is not seen here.
     */
    private val mapViewRef: WeakReference<MapView?> = WeakReference(fragment?.mapFragment?.mapView)

    /**
     * Keyed by site internalIdentifier; set true when data management starts for the current site
     * and reset to false once SITE_READY is advertised for it.
     */
    private val siteReadyFlags = mutableMapOf<Int, Boolean>()

    /**
     * Copy-on-write so notifyLevelChanged can iterate on one thread while background jobs add or
     * remove; adding the same lambda twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<ListenerAction>()

    /**
     * Keeps the most recent non-null level, so it survives the current level being cleared to
     * null.
     */
    var lastLevel: Level? = null
        private set
    val currentLevel: Level?
        get() {
            return level
        }
    val currentBuilding: Building?
        get() {
            return building
        }
    val currentSite: Site?
        get() {
            return site
        }

    private var site: Site? = null
    private var building: Building? = null
    private var level: Level? = null

    init {
        getMinLayerZoom()
    }

    /**
     * Cancels whatever jobs this controller's executor still holds, such as queued listener
     * additions or removals.
     */
    fun cancelPending() {
        executor.cancelJobs()
    }

    /**
     * Removes the listener asynchronously, so a level change notified before the job runs can
     * still reach it.
     */
    fun focusOnCurrentLocationInBackground(listener: ListenerAction) {
        executor.runOnBackground {
            listeners.remove(listener)
        }
    }

    /**
     * Added asynchronously; a level change right after this call may be notified before the
     * listener is in the set.
     */
    fun addListener(listener: ListenerAction) {
        executor.runOnBackground {
            listeners.add(listener)
        }
    }

    /**
     * Only moves the camera without animation and leaves the tracked site, building and level
     * untouched; a null level is ignored and the callback is never invoked.
     */
    fun showLevel(level: Level?, callback: ListenerAction?) {
        if (level != null) {
            focusOnLevel(level, true, false,
                PTRMapAnimationType.none, -1.0, -1.0, callback)
        }
    }
    /**
     * When the level differs from the current one, state is updated and listeners are told before
     * focusing; when it is the same, only the focus step runs. A null level clears the tracked
     * building and reports null to the callback.
     */
    fun showLevelWithAnimation(level: Level?, focus: Boolean = true,
                               forceFocus: Boolean = false,
                               animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
                               zoom: Double = -1.0,
                               fallbackZoom: Double = -1.0,
                               shouldFocus: Boolean = true,
                               callback: ListenerAction? = null) {
        Plog.v("Show $level\t\t with animation: ${animationType.name}")

        // Equality check makes repeated calls with the same level skip the selector, path and
        // listener work.
        if (this.level != level) {
            this.level = level

            level?.let {
                lastLevel = it
            }

            // Order matters: setSite reads this.building, which showBuilding has just assigned, so
            // swapping these calls would set the site of the previous building.
            showBuilding(level?.building, null)
            setSite(building?.site)
            if (level != null) {

                updateLevelSelector(level)

                // Hands the fragment's current path back to its path worker after the level
                // switch.
                fragmentRef.get()?.mapFragment?.currentPath?.let { currentPath ->
                    fragmentRef.get()?.mapFragment?.pathWorker?.setCurrentPath(currentPath)
                }

                // Listeners and layer filters are updated before the camera starts moving, so they
                // see the new level even if focusing fails.
                notifyLevelChanged(level)
                if (shouldFocus) {
                    focusOnLevel(level, focus, forceFocus, animationType, zoom, fallbackZoom, callback)
                } else {
                    callback?.invoke(null)
                }
                return
            }
        }

        // Same-level path, also reached when a changed level is null after the state above was
        // cleared.
        if (level != null) {
            if (shouldFocus) {
                focusOnLevel(level, focus, forceFocus, animationType, zoom, fallbackZoom, callback)
            } else {
                callback?.invoke(null)
            }
        } else {
            // A null level reaches here with no focus; a callback passed in still gets null.
            showBuilding(null, null)
            Plog.v("Will not zoom to level")
            callback?.invoke(null)
        }
    }

    /**
     * Uses zoom type 3, so the shortcut to the user's location applies only when the user is on
     * this exact level; bounds come from the level's building.
     */
    internal fun focusOnLevel(level: Level, focus: Boolean, forceFocus: Boolean,
                             animationType: PTRMapAnimationType,
                             zoom: Double, fallbackZoom: Double, callback: ListenerAction?) {
        if (isAlreadyFocused(forceFocus, 3)) {
            this.focusOnCurrentLocation(callback)
            return
        }

        val boundingBox = level.building?.boundingBox
        if (boundingBox == null) {
            val error = PTRBaseError(ErrorCause.CouldntCreateBuildingBounds)
            Plog.e(error.createErrorMessage(level.index))
            callback?.invoke(error)
            return
        }

        // With focus off, a present bounding box still counts as success and the callback gets
        // null.
        if (!focus) {
            Plog.v("No need to focus on level")
            callback?.invoke(null)
        } else {
            CameraController.fitBounds(boundingBox, animationType,
                zoom, fallbackZoom, SiteFocusCallback(this, callback))
        }
    }
    /**
     * Posted to the UI thread because it touches views; the level is flagged as the user's own
     * when the calculated location is on it.
     */
    private fun updateLevelSelector(level: Level) {
        val fragment = fragmentRef.get() ?: return

        fragment.executor.runOnUiThread {
            val userLevel = fragment.mapFragment?.locationWorker?.calculatedLocation?.level
            val isCurrentLevel = userLevel == level
            val levelViewModel = LevelViewModel(level, isCurrentLevel, true)
            fragment.mapWidgetBinding?.let {
                val levelSelector = it.levelSelectorView
                levelSelector.setSelectedLevelModel(levelViewModel)

                // The level list is built from the map fragment's building and level, not from the
                // level passed in.
                fragment.mapFragment?.levelSelectorWorker?.let {
                    val levels = LevelSelectorWorker.levelsFor(
                        fragment.mapFragment?.building,
                        fragment.mapFragment?.level,
                        currentLocation
                    )
                    if (levels != null) {
                        levelSelector.updateLevelsList(levels)
                    }
                }
            }
        }
    }

    /**
     * Passing the building already shown gives the callback a text message rather than null and
     * skips the refresh; otherwise the search category building is updated and the level selector
     * is refreshed with the current level.
     */
    fun showBuilding(building: Building?, callback: ListenerAction?) {
        if (this.building == building) {
            callback?.invoke("Building was already `${building?.title}")
            return
        }

        this.building = building
        (fragmentRef.get()?.searchFragment)?.categoryBuilding = this.building

        fragmentRef.get()?.mapFragment?.let {
            it.levelSelectorWorker?.refresh(fragmentRef.get(), level, currentLocation, callback)
        }
    }
    /**
     * Moves only the camera and never changes this.building; the location shortcut is always
     * checked with force true at building granularity, and a null building is reported as
     * GivenBuildingNull.
     */
    fun showBuildingWithAnimation(building: Building?, focus: Boolean = true,
                                  animationType: PTRMapAnimationType,
                                  callback: ListenerAction? = null) {
        if (building == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.GivenBuildingNull)
            callback?.invoke(PTRBaseError(ErrorCause.GivenBuildingNull))
            return
        }

        if (isAlreadyFocused(true, 2)) {
            this.focusOnCurrentLocation(callback)
            return
        }

        val boundingBox = building.boundingBox

        if (!focus) {
            Plog.v("No need to focus on level")
            callback?.invoke(null)
        } else {
            CameraController.fitBounds(boundingBox, animationType,
                -1.0, -1.0, SiteFocusCallback(this, callback))
        }
    }


    /**
     * When the site changes and no level is tracked yet, the first building's default level
     * becomes current. It is set directly rather than through showLevelWithAnimation, so the
     * building and site fields are not updated here. The actual focus is left to focusOnSite, with
     * SiteSelectionCallback wrapping the caller's callback.
     */
    fun showSiteWithDefaultLevel(site: Site?, focus: Boolean = true,
                               forceFocus: Boolean = false,
                               animationType: PTRMapAnimationType,
                               callback: ListenerAction?) {
        Plog.v("Showing Site = $site\t\twith animation: ${animationType.name}")

        // Same site and no focus requested means there is nothing to do, reported as null.
        if (this.site == site && !focus) {
            Plog.v("Will not focus on site: ${site?.title}")
            callback?.invoke(null)
            return
        }

        if (this.site != site && this.level == null) {
            val defaultLevel = site?.buildings?.firstOrNull()?.defaultLevel
            this.level = defaultLevel

            defaultLevel?.let {
                lastLevel = it
            }

            if (defaultLevel != null) {
                notifyLevelChanged(defaultLevel)
            }
        }

        focusOnSite(site, focus, forceFocus, animationType, SiteSelectionCallback(this, site, callback))
    }

    /**
     * Zoom ranges are recomputed only when the map fragment has a ready-task handler; each change
     * to a non-null site also resets the search site and asks the data manager to load that site's
     * data.
     */
    fun setSite(site: Site?) {
        if (this.site == site) {
            return
        }

        if (this.site != site) {
            this.site = site
            fragmentRef.get()?.mapFragment?.fragmentReadyTaskHandler?.let {
                updateZoomForSite(this.site)
            }
        }

        if (site != null) {
            fragmentRef.get()?.searchFragment?.setSite(site)
            val pointr = Pointr.getPointr()
            pointr?.dataManager?.loadDataForSite(site)
        }
    }

    /**
     * Layer filters change asynchronously on the UI thread while listeners run at once on the
     * caller's thread, so a listener may run before the map shows the new level.
     */
    private fun notifyLevelChanged(level: Level) {
        executor.runOnUiThread {
            applyLevelToMap(level)
        }
        listeners.forEach { it(level) }
    }

    /**
     * Decides whether focus should go to the user's location instead of fitting bounds. zoomType 1
     * compares sites, 2 buildings, any other value levels. Example: force false, no raw location
     * and a valid calculated location counts as the first valid fix, so the check goes on to
     * compare granularity.
     */
    private fun isAlreadyFocused(force: Boolean, zoomType: Int): Boolean {
        val locationWorker = fragmentRef.get()?.mapFragment?.locationWorker
        val realLocation = locationWorker?.location
        // A valid calculated location while the raw location is missing or only geo-valid
        val isFirstValidLocation =
            (realLocation == null || realLocation.isGeoValid && !realLocation.isValid) &&
                    currentLocation?.isValid == true

        // Requires a valid calculated location, focus-on-first-location enabled in the widget
        // config, the search panel in its Base state and no highlighted POI.
        if (currentLocation?.isValid != true ||
            fragmentRef.get()?.widgetConfig?.shouldFocusOnFirstUserLocation != true ||
            fragmentRef.get()?.searchFragment?.layoutState != PTRSearchLayoutState.Base ||
            fragmentRef.get()?.mapFragment?.highlightedPoi != null) {
            return false
        }

        // Without force, only the first valid fix can redirect focus.
        if (!force && !isFirstValidLocation) {
            return false
        }

        // A missing tracking-mode worker does not block the shortcut; only an inactive one does.
        val trackingModeWorker = fragmentRef.get()?.mapFragment?.trackingModeWorker
        if (trackingModeWorker != null &&
            !trackingModeWorker.isActive) {
            return false
        }
        return when (zoomType) {
            1 -> {
                currentLocation?.level?.building?.site == site
            }
            2 -> {
                currentLocation?.level?.building == building
            }
            else -> {
                currentLocation?.level == level
            }
        }
    }

    /**
     * Re-posts itself to the UI thread when called elsewhere, because style layers are changed
     * there.
     */
    fun updateZoomForSite(site: Site?) {
        if (!PointrExecutor.isUiThread()) {
            executor.runOnUiThread {
                updateZoomForSite(site)
            }
            return
        }

        if (site == null) {
            return
        }
        val siteZoom = siteBuildingGeometryManager.computeSiteZoom(site)
        // Takes the smallest building zoom, e.g. buildings at 17.5 and 18.2 give 17.5; with no
        // buildings the fold leaves Double.MAX_VALUE.
        val buildingZoom = site.buildings.map {
            siteBuildingGeometryManager.computeBuildingZoom(it)
        }.fold(Double.MAX_VALUE) { min, next -> min(next, min)}

        arrangeZoomLevels(siteZoom, buildingZoom)
    }

    /**
     * Bundles the POI with its distance from the user; a null POI gives null.
     */
    fun getPoiDetails(poi: Poi?): PoiDetailsModel? = if (poi == null) null
        else PoiDetailsModel(poi, getDistanceToPoi(poi), true)

    /**
     * forceFocus defaults to true here, so the location shortcut is checked on every call at site
     * granularity.
     */
    fun focusOnSite(
        site: Site?,
        focus: Boolean = true,
        forceFocus: Boolean = true,
        animationType: PTRMapAnimationType, callback: ListenerAction? = null
    ) {
        if (site == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.GivenSiteNull)
            callback?.invoke(PTRBaseError(ErrorCause.GivenSiteNull))
            return
        }

        if (isAlreadyFocused(forceFocus, 1)) {
            this.focusOnCurrentLocation(callback)
            return
        }

        val boundingBox = site.boundingBox
        if (boundingBox == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntCreateSiteBounds, null, site.title)
            callback?.invoke(PTRBaseError(ErrorCause.CouldntCreateSiteBounds))
            return
        }

        Plog.v("Focusing on site: ${site.title}")

        if (!focus) {
            Plog.v("No need to focus on level")
            callback?.invoke(null)
        } else {
            CameraController.fitBounds(boundingBox, animationType,
                -1.0, -1.0, SiteFocusCallback(this, callback))
        }
    }


    /**
     * Uses the calculated location when it is valid, or geo-valid with a site; returns 0 when
     * there is no usable location or the distance cannot be computed, and truncates the distance
     * toward zero.
     */
    fun getDistanceToPoi(poi: Poi): Int {

        val location = currentLocation?.let {
            if (it.isValid || (it.isGeoValid && it.site != null)) { it } else null }

        return location?.let {
                Pointr.getPointr()?.pathManager?.getApproximateDistance(it, poi)?.toInt()
            } ?: 0
    }
    /**
     * Fits outline layers below the computed zooms and shifts other layer ranges by the same
     * offset.
     */
    fun arrangeZoomLevels(siteZoom: Double, buildingOutlineMax: Double) {
        val style = fragmentRef.get()?.mapFragment?.mapBoxMap?.get()?.style ?: run {
            Plog.w("Style is null. Cannot arrange zoom levels!")
            return
        }
        val buildingLayer = fragmentRef.get()?.mapFragment?.mapBoxMap?.get()?.style?.getLayer("fill_building-outline_ptr")
        if (buildingLayer == null) {
            Plog.w("Building outline layer `fill_building-outline_ptr` does not exist in the style. Cannot arrange zoom levels!")
            return
        }

        // Example: outline max 17 below a computed 17.5 leaves everything unchanged; only a layer
        // max at or above the value continues.
        if (buildingLayer.maxZoom < buildingOutlineMax) {
            Plog.i("Building outline layer's maximum zoom level `${buildingLayer.maxZoom}` " +
                    "is already less than calculated value `$buildingOutlineMax`. " +
                    "No need to rearrange zoom levels.")
            return
        }

        // Read before any layer is changed, so the offset is taken from the original ranges.
        val currentMinimum = getMinLayerZoom()
        val enableDynamicMinimumZoomLevel = Pointr.getPointr()?.configurationManager
            ?.globalConfiguration
            ?.userInterfaceConfiguration?.enableDynamicMinimumZoomLevel ?: true

        // Example: siteZoom 16.0 and buildingOutlineMax 17.5 give outline maxima 15.9 and 17.4.
        val siteOutlineMaxZoom = siteZoom.toFloat() - 0.1f
        val buildingOutlineMaxZoom = buildingOutlineMax.toFloat() - 0.1f

        // Setting defaults to true when no configuration is loaded; the map's minimum zoom is only
        // lowered, never raised.
        if (enableDynamicMinimumZoomLevel) fragmentRef.get()?.mapFragment?.apply {
            if (minimumZoomLevel > siteOutlineMaxZoom.toDouble()) {
                minimumZoomLevel = siteOutlineMaxZoom.toDouble()
            }
        }
        // Example: current minimum 18.0 and building max 17.4 give 0.6, so a layer with minZoom
        // 18.5 becomes 17.9 and maxZoom 22 becomes 21.4.
        val zoomDiff = currentMinimum - buildingOutlineMaxZoom

        for (l in style.layers) {
            val dynamicLayer = l
            when {
                // Outline id checks come before isPTRLayer, so outline layers always get fixed
                // ranges even when they are also PTR layers.
                l.id.contains("site-outline") -> {
                    dynamicLayer.minZoom = 0F
                    dynamicLayer.maxZoom = siteOutlineMaxZoom
                }
                l.id.contains("building-outline") -> {
                    dynamicLayer.minZoom = 0F
                    dynamicLayer.maxZoom = buildingOutlineMaxZoom
                }
                dynamicLayer.isPTRLayer -> {
                    // Layers already at 24 or with minZoom 0 keep those bounds; shifted values are
                    // clamped to the 0–24 range.
                    if (dynamicLayer.maxZoom < 24F) {
                        dynamicLayer.maxZoom = (dynamicLayer.maxZoom - zoomDiff).coerceAtMost(24F)
                    }
                    if (dynamicLayer.minZoom > 0F) {
                        dynamicLayer.minZoom = (dynamicLayer.minZoom - zoomDiff).coerceAtLeast(0F)
                    }
                }
                // Base building layers share the building outline's upper bound so they fade out
                // at the same zoom.
                l.id == "buildings" || l.id == "buildings-3D" || l.id == "meta-buildings" -> {
                    dynamicLayer.minZoom = 0F
                    dynamicLayer.maxZoom = buildingOutlineMaxZoom
                }
            }
        }
    }

    /**
     * Only reached after isAlreadyFocused has found a valid calculated location. With a farthest
     * POI and geopoints for both ends, the camera turns toward that POI; otherwise it centres on
     * the user, and a different callback type marks which fallback was taken.
     */
    private fun focusOnCurrentLocation(callback: ListenerAction?) {
        val poiManager = Pointr.getPointr()?.poiManager
        val farthestPoi = poiManager?.getFarthestPoi(currentLocation!!)
        if (farthestPoi == null) {
            Plog.v("Focusing to location only")

            val location = currentLocation!!
            CameraController.animateToLocation(location.lat, location.lon, true,
                LocationFallbackCallback(callback))
        } else {
            val currentLocationGeoPoint = currentLocation!!.geoPoint
            if (currentLocationGeoPoint == null) {
                Plog.v("Focusing to location")

                val location = currentLocation!!
                CameraController.animateToLocation(location.lat, location.lon, true,
                    LocationOnlyCallback(callback))
                return
            }

            val farthestPoiGeoPoint = farthestPoi.location.geoPoint
            if (farthestPoiGeoPoint == null) {
                Plog.v("Poi location does not have a valid geopoint. Focusing to location")

                val location = currentLocation!!
                CameraController.animateToLocation(location.lat, location.lon,
                    true, PoiFallbackCallback(callback))
                return
            }

            // Initial bearing from the user to the farthest POI, converted from radians to degrees
            // for the camera.
            val bearing = Utils.computeDistanceAndBearing(
                currentLocationGeoPoint, farthestPoiGeoPoint
            ).initialBearing.let { Math.toDegrees(it) }

            Plog.v("Focusing to location with orientation")

            val location = currentLocation!!
            val previousTrackingMode = fragmentRef.get()?.trackingModeEventsHandler?.prevTrackingMode
            val currentTrackingMode = fragmentRef.get()?.trackingModeEventsHandler?.currentTrackingMode
            // The flag is true only when moving from no tracking, unavailable tracking or an
            // unknown mode into one of the four tracking modes.
            CameraController.animateToLocationWithBearing(location.lat, location.lon,
                bearing,
                (previousTrackingMode == MapTrackingMode.NO_TRACKING
                        || previousTrackingMode == MapTrackingMode.NOT_AVAILABLE
                        || previousTrackingMode == null)
                        && (currentTrackingMode == MapTrackingMode.LOCATION_TRACKING
                        || currentTrackingMode == MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION
                        || currentTrackingMode == MapTrackingMode.OUTDOOR_PATH_TRACKING
                        || currentTrackingMode == MapTrackingMode.PATH_TRACKING),
                LocationFocusCallback(callback))
        }
    }

    /**
     * Read again from the location worker on every access, so successive reads can return
     * different fixes.
     */
    private val currentLocation: CalculatedLocation?
        get() {
            return fragmentRef.get()?.mapFragment?.locationWorker?.calculatedLocation
        }

    /**
     * Outline layers get an empty all() filter, which matches every feature so outlines show on
     * any level; other PTR layers are filtered to the given level.
     */
    private fun applyLevelToMap(level: Level) {
        mapViewRef.get()?.getMapAsync {
            it.style?.layers?.forEach { layer ->
                when {
                    layer.id.contains("building-outline") -> {
                        when (layer) {
                            is FillExtrusionLayer -> {
                                layer.setFilter(Expression.all())
                            }
                            is FillLayer -> {
                                layer.setFilter(Expression.all())

                            }
                            is SymbolLayer -> {
                                layer.setFilter(Expression.all())
                            }
                        }
                    }
                    layer.id.contains("site-outline") -> {
                        when (layer) {
                            is FillExtrusionLayer -> {
                                layer.setFilter(Expression.all())
                            }
                            is FillLayer -> {
                                layer.setFilter(Expression.all())

                            }
                            is SymbolLayer -> {
                                layer.setFilter(Expression.all())
                            }
                        }
                    }
                    layer.isPTRLayer -> {
                        layer.updateLevel(level)
                    }
                }
            }
        }
    }

    /**
     * Smallest positive minZoom among PTR layers other than outlines and fill or extrusion layers.
     * Example: symbol layers at 17 and 18.5 give 17. Returns 0 when no style is loaded and
     * Float.MAX_VALUE when no layer qualifies.
     */
    private fun getMinLayerZoom(): Float {
        val style = fragmentRef.get()?.mapFragment?.mapBoxMap?.get()?.style ?: run {
            Plog.w("style is null")
            return 0F
        }

        var currentMinimum = Float.MAX_VALUE

        val ptrLayers = style.layers.filter {
            it.isPTRLayer &&
                    it.minZoom > 0F &&
                    !it.id.contains("building-outline") &&
                    !it.id.contains("site-outline") &&
                    it !is FillLayer &&
                    it !is FillExtrusionLayer
        }

        ptrLayers.forEach {
            val itemMinZoom = it.minZoom
            currentMinimum = min(currentMinimum, itemMinZoom)
        }

        return currentMinimum
    }

    override fun onDataManagerCompleteAllForSite(
        site: Site,
        success: Boolean,
        wasCancelled: Boolean,
        errors: List<ErrorMessage>?
    ) {
        // Cancelled loads are ignored.
        if (wasCancelled) {
            return
        }
        // For the current site, completion alone is enough to advertise SITE_READY.
        if (site == this.site) {
            siteReadyFlags[site.internalIdentifier] = false
            fragmentRef.get()?.searchFragment?.setSite(site)
            fragmentRef.get()?.advertise(MapWidgetEvent.SITE_READY)
            return
        }
        // With no site selected, a site is advertised only when its start callback had flagged it
        // ready; the flag is cleared so it fires once.
        if (this.site == null && siteReadyFlags[site.internalIdentifier] == true) {
            siteReadyFlags[site.internalIdentifier] = false
            fragmentRef.get()?.searchFragment?.setSite(site)
            fragmentRef.get()?.advertise(MapWidgetEvent.SITE_READY)
        }
    }

    /**
     * Only a successful start for the current site sets the flag; the advertised callback carries
     * whether the site's content is already ready, which is null when no global SDK instance
     * exists.
     */
    override fun onDataManagerStartDataManagementForSite(site: Site, success: Boolean) {
        super.onDataManagerStartDataManagementForSite(site, success)
        if (site != this.site || !success) {
            return
        }
        siteReadyFlags[site.internalIdentifier] = true
        val isSiteContentReady = Pointr.getPointr()?.dataManager?.isSiteContentReady(site)
        fragmentRef.get()?.advertise(SiteReadyCallback(this, isSiteContentReady))
    }
}

/** Completion of a map focus step: null on success, else the error (or a note why nothing was done). */
typealias ListenerAction = (Any?) -> Unit
