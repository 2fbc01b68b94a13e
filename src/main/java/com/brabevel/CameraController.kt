/*
 * Queues camera changes for a Mapbox map and applies them one at a time. A loop runs on the UI
 * thread about every 33 ms to do this. Public methods such as easeCameraTo, zoomCamera and
 * fitBounds only append PTRCameraUpdateRequest entries to a shared synchronized list.
 * attachMapFragment starts the loop, and stop ends it and empties the list. On each tick
 * updateCamera first, when tracking is active, builds a request that follows the user's location
 * and heading; during path tracking, updatePathCamera adjusts that request and shows or dismisses
 * a turn-back toast. Unless the lock flag is set, it then removes the oldest request and issues it
 * through easeCamera, moveCamera or animateCamera.
 */
package com.brabevel

import android.os.Handler
import android.os.Looper
import android.view.View
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.helpers.PTRCameraUpdate
import com.brabevel.core.map.helpers.PTRCameraUpdateRequest
import com.brabevel.core.map.models.CameraRequestType
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

internal object CameraController {

    /**
     * Weak link to the fragment that owns the map, widget and current path. Every map lookup goes
     * through it, so all of them yield null before attachMapFragment or after the fragment is
     * collected.
     */
    private var mapFragmentRef: WeakReference<PTRMapFragment>? = null
    /**
     * Turn-back toast created by showTurnBackToast. Non-null means it counts as shown: this
     * changes the thresholds in updatePathCamera and stops showTurnBackToast from creating a
     * second one.
     */
    private var toastMessage: ToastMessageModel? = null
    /**
     * Set from outside through setLastCameraPosition. Only resumePathTracking reads it, to
     * remember the tilt that restoreTilt later goes back to.
     */
    private var lastCameraPosition: CameraPosition? = null

    /**
     * Holds the result of the previous nearPath decision in updatePathCamera, not whether an
     * update is the first. It picks which distance test applies next and gates
     * setLastInteractionTime.
     */
    private var firstPathUpdate = false
    /**
     * Whether the previous path camera update saw an indoor path. It is null until the first such
     * update and again after stop; userIsGettingForcedOnPath treats null as a reason to force zoom
     * and tilt.
     */
    private var indoorPathFlag: Boolean? = null
    /**
     * Tilt saved by resumePathTracking and applied again by restoreTilt.
     */
    private var flyOverTiltAngle = 0.0
    /**
     * Fragment bottom margin at the last tracking update; a different value on a later tick forces
     * a new tracking update.
     */
    private var lastBottomMargin: Int = NONE

    /**
     * Fallback of zero for view heights and margins that cannot be read.
     */
    const val NONE = 0
    /**
     * While non-null, each tracking tick with a valid location builds an update. In the bounds
     * view of updatePathCamera, a value less than 5 s old also keeps the user's zoom.
     */
    private var lastUserInteractionTime: Long? = null

    /**
     * While true, updateCamera returns at once, so no tracking update is built and queued requests
     * wait. stop sets it back to false.
     */
    private val cameraLocked = AtomicBoolean(false)

    private val executor = PointrExecutor(this::class.java.toString())
    /**
     * FIFO queue filled by the public methods and drained by updateCamera one entry per tick. The
     * synchronized wrapper makes single add, removeAt and clear calls atomic; the remove-then-add
     * of tracking requests locks the list itself.
     */
    private var cameraUpdateRequests: MutableList<PTRCameraUpdateRequest> =
        Collections.synchronizedList(LinkedList<PTRCameraUpdateRequest>())
    /**
     * Checked at the top of each loop pass; attachMapFragment clears it and stop sets it.
     */
    private val loopStopped = AtomicBoolean(false)
    /**
     * Camera bearing when the last tracking update was built, compared with the new heading to
     * decide whether rotation is worth an update; -1 until then.
     */
    private var lastBearing = -1.0

    /**
     * Builds a target-and-zoom update when zoomLevel is given and a target-only update otherwise,
     * then queues it as Ease with onComplete attached to the request.
     */
    fun easeCameraTo(
        location: GeoPoint,
        zoomLevel: Double?,
        onComplete: (String?) -> Unit,
    ) {
        val ll = LatLng(location.lat, location.lon)
        val update = zoomLevel?.let {
            CameraUpdateFactory.newLatLngZoom(ll, it)
        } ?: CameraUpdateFactory.newLatLng(ll)
        // Queued requests are issued one per tick, oldest first, so this may be superseded soon
        // after it runs.
        val ptrUpdate = PTRCameraUpdateRequest(update, CameraRequestType.Ease, onComplete)
        cameraUpdateRequests.add(ptrUpdate)
    }

    /**
     * Exposes the fragment's map reference for Java callers; returns null when no fragment is
     * attached or it has been collected.
     */
    @JvmStatic
    fun getMapBoxMapReference(): WeakReference<MapboxMap>? {
        return getMapBoxMap()
    }

    /**
     * Queues an absolute zoom change, animated or applied at once; target and bearing are not part
     * of the update.
     */
    fun zoomCamera(zoomLevel: Double, animate: Boolean, onComplete: (String?) -> Unit) {
        val update = CameraUpdateFactory.zoomTo(zoomLevel)
        val ptrUpdate = PTRCameraUpdateRequest(
            update,
            if (animate) CameraRequestType.Animate else CameraRequestType.Move,
            onComplete
        )
        cameraUpdateRequests.add(ptrUpdate)
    }

    /**
     * Removes the turn-back toast from the widget if one is held. The field is cleared even when
     * the fragment or widget is gone, so the next showTurnBackToast creates a fresh toast.
     */
    private fun dismissTurnBackToast() {
        val toastMessage = this.toastMessage ?: return

        val mapFragment = mapFragmentRef?.get()
        val widgetReference = mapFragment?.mapWidget
        val widget = widgetReference?.get()
        widget?.dismissToastMessage(toastMessage)

        this.toastMessage = null

    }

    /**
     * Works out where the update would put the camera, without moving it. The minimum zoom
     * preference is dropped to 0 for the call and then put back, so a fitting zoom below the map's
     * minimum is reported as is. getCameraPosition2 calls this on the UI thread.
     */
    private fun computeCameraPosition(
        mapboxMap: MapboxMap,
        cameraUpdate: CameraUpdate
    ): CameraPosition? {
        val prevZoomLevel = mapboxMap.minZoomLevel
        mapboxMap.setMinZoomPreference(0.0)
        val p = cameraUpdate.getCameraPosition(mapboxMap)
        mapboxMap.setMinZoomPreference(prevZoomLevel)
        return p
    }

    /**
     * Returns the position an update would produce. On the UI thread it computes directly. From
     * any other thread it posts the work to the main looper and blocks up to 5 s, logging and
     * returning null on timeout, interruption or an exception in the computation.
     */
    fun getCameraPosition2(mapboxMap: MapboxMap, cameraUpdate: CameraUpdate): CameraPosition? {
        if (PointrExecutor.isUiThread()) {
            // Lift the minimum zoom while computing so that the result is not clamped by it
            val prevZoomLevel = mapboxMap.minZoomLevel
            mapboxMap.setMinZoomPreference(0.0)
            val p = cameraUpdate.getCameraPosition(mapboxMap)
            mapboxMap.setMinZoomPreference(prevZoomLevel)
            return p

        } else {
            val futureTask = FutureTask {
                computeCameraPosition(mapboxMap, cameraUpdate)
            }
            Handler(Looper.getMainLooper()).post(futureTask)
            try {
                return futureTask.get(5L, TimeUnit.SECONDS)
            } catch (e: Exception) {
                Plog.e("Failure in getting camera position: $e")
            }
        }
        return null
    }

    /**
     * Records the camera position supplied by the caller for later use by resumePathTracking.
     */
    @JvmStatic
    fun setLastCameraPosition(cameraPosition: CameraPosition?) {
        lastCameraPosition = cameraPosition
    }

    /**
     * Queues a bearing change to the given angle, animated or applied at once.
     */
    fun rotateCameraTo(angle: Double, animate: Boolean, onComplete: (String?) -> Unit) {
        val update = CameraUpdateFactory.bearingTo(angle)
        val ptrUpdate = PTRCameraUpdateRequest(
            update,
            if (animate) CameraRequestType.Animate else CameraRequestType.Move,
            onComplete
        )
        cameraUpdateRequests.add(ptrUpdate)
    }

    /**
     * The target is set only when both coordinates are given, so a null latitude or longitude
     * leaves the position out of the update. Unlike zoomCamera, animate false queues an Ease
     * request rather than a Move, and onComplete is wrapped in EaseCallbackAdapter for either
     * type.
     */
    fun moveCameraTo(
        latitude: Double?,
        longitude: Double?,
        bearing: Double,
        tiltAngle: Double,
        zoom: Double,
        padding: DoubleArray?,
        animate: Boolean,
        onComplete: (String?) -> Unit,
    ) {
        val ll = if (latitude != null && longitude != null) LatLng(
            latitude,
            longitude
        ) else null
        val update = PTRCameraUpdate(bearing, ll, tiltAngle, zoom, padding)
        val ptrUpdate = PTRCameraUpdateRequest(
            update,
            if (animate) CameraRequestType.Animate else CameraRequestType.Ease,
            EaseCallbackAdapter(onComplete)
        )
        cameraUpdateRequests.add(ptrUpdate)
    }

    /**
     * With animate true, the zoom is the larger of the current zoom and the default location zoom,
     * so it zooms in but never out: current 16 with default 18 gives 18, and current 20 gives 20.
     * With animate false the zoom is -1.0. Either way the request goes through moveCameraTo with
     * animate false, so it is queued as Ease.
     */
    fun animateToLocation(
        latitude: Double,
        longitude: Double,
        animate: Boolean,
        onComplete: (String?) -> Unit,
    ) {
        val targetZoom = if (!animate) -1.0 else {
            val map = getMapBoxMap()?.get()
            val currentZoom =
                map?.cameraPosition?.zoom ?: mapFragmentRef?.get()?.getDefaultLocationZoomLevel() ?: 18.0
            val zoom = mapFragmentRef?.get()?.getDefaultLocationZoomLevel() ?: 18.0
            Math.max(currentZoom, zoom)
        }
        moveCameraTo(latitude, longitude, -1.0, -1.0, targetZoom, null, false, onComplete)
    }

    /**
     * Always queues an Animate request with the given bearing. animate only picks the zoom: false
     * keeps the current zoom, and true uses the default location zoom (18 when the fragment gives
     * none).
     */
    fun animateToLocationWithBearing(
        latitude: Double,
        longitude: Double,
        bearing: Double,
        animate: Boolean,
        onComplete: (String?) -> Unit,
    ) {
        val map = getMapBoxMap()?.get()
        val currentZoom =
            map?.cameraPosition?.zoom ?: mapFragmentRef?.get()?.getDefaultLocationZoomLevel() ?: 18.0
        val targetZoom = if (!animate) currentZoom
        else mapFragmentRef?.get()?.getDefaultLocationZoomLevel() ?: 18.0

        val update = PTRCameraUpdate(bearing, LatLng(latitude, longitude), zoom = targetZoom)
        val ptrUpdate = PTRCameraUpdateRequest(
            update,
            CameraRequestType.Animate,
            AnimateCallbackAdapter(onComplete)
        )
        cameraUpdateRequests.add(ptrUpdate)
    }


    /**
     * Centers the camera on the box at a zoom that fits it without padding, raised to the
     * fragment's minimum zoom: a fitting zoom of 15.2 with a minimum of 17 gives 17. Without a map
     * the fitting zoom is -1.0, so the minimum (0 with no fragment) wins. Only the center and this
     * zoom reach the update, not the bounds themselves.
     */
    fun fitBounds(
        boundingBox: BoundingBox,
        animationType: PTRMapAnimationType,
        bearing: Double,
        tiltAngle: Double,
        onComplete: (String?) -> Unit,
    ) {
        val center = LatLngBounds.from(
            boundingBox.northLatitude,
            boundingBox.eastLongitude,
            boundingBox.southLatitude,
            boundingBox.westLongitude
        )
        val minZoomLevel = getMapBoxMap()?.get()?.let {
            getCameraPosition2(
                it,
                CameraUpdateFactory.newLatLngBounds(
                    LatLngBounds.from(
                        boundingBox.northLatitude,
                        boundingBox.eastLongitude,
                        boundingBox.southLatitude,
                        boundingBox.westLongitude
                    ), 0.0, 0.0, 0
                )
            )
        }?.zoom ?: -1.0

        val targetMinZoomLevel = max(minZoomLevel, mapFragmentRef?.get()?.minimumZoomLevel ?: 0.0)

        val update = PTRCameraUpdate(
            bearing, center.center, tiltAngle, targetMinZoomLevel
        )

        // Any animation type other than the three handled queues nothing, and onComplete is not
        // called.
        when (animationType) {
            PTRMapAnimationType.none -> {
                val ptrUpdate = PTRCameraUpdateRequest(update, CameraRequestType.Move, onComplete)
                cameraUpdateRequests.add(ptrUpdate)
            }
            PTRMapAnimationType.standard -> {
                val ptrUpdate =
                    PTRCameraUpdateRequest(update, CameraRequestType.Animate, onComplete)
                cameraUpdateRequests.add(ptrUpdate)
            }
            // Jumps flat and north-up to 80% of the target zoom, so 17 becomes 13.6, and passes
            // the center and the full target zoom to FlyOverCallback as the request's callback.
            PTRMapAnimationType.flyOver -> {
                val crowOverUpdate = PTRCameraUpdate(
                    0.0, center.center, 0.0, targetMinZoomLevel * 0.8
                )
                val ptrUpdate = PTRCameraUpdateRequest(
                    crowOverUpdate,
                    CameraRequestType.Move,
                    FlyOverCallback(center, targetMinZoomLevel, onComplete)
                )
                cameraUpdateRequests.add(ptrUpdate)
            }
            else -> {

            }
        }
    }

    /**
     * Adjusts a tracking update in place for path tracking and decides on the turn-back toast.
     * Using a distance test with hysteresis, it switches between two views. One is a bounds view
     * that keeps the user and the path start on screen; the other is a tilted tracking view with a
     * low focus point. It then compares the heading with the path direction. Each early exit for a
     * missing fragment, path, session, node or map dismisses the toast and leaves the update
     * untouched.
     */
    private fun updatePathCamera(
        update: PTRCameraUpdate,
        ll: LatLng,
        heading: Double,
        cameraBearing: Double
    ) {

        val mapWidget = mapFragmentRef
        if (mapWidget == null) {
            Plog.v("path is null")
            dismissTurnBackToast()
            return
        }
        val fragment = mapWidget.get()
        if (fragment == null) {
            Plog.v("path is null")
            dismissTurnBackToast()
            return
        }
        val path = fragment.currentPath
        if (path == null) {
            Plog.v("path is null")
            dismissTurnBackToast()
            return
        }

        val pathSession = mapFragmentRef?.get()?.currentPathSession
        if (pathSession == null) {
            Plog.v("pathSession is null")
            dismissTurnBackToast()
            return
        }
        if (path.nodes.isEmpty()) {
            Plog.v("path nodes is empty")
            dismissTurnBackToast()
            return
        }

        val mapReference = getMapBoxMap()
        if (mapReference == null) {
            Plog.v("mapboxMap is null")
            dismissTurnBackToast()
            return
        }
        val mapboxMap = mapReference.get()
        if (mapboxMap == null) {
            Plog.v("mapboxMap is null")
            dismissTurnBackToast()
            return
        }

        // The first node is the start point for the bounds and for the distance tests in isOffPath
        // and isNearPath.
        val pathStartLL = path.nodes[0].let { node: LocationAware ->
            LatLng(node.location.lat, node.location.lon)
        }

        // Mirror the path start around the current location so that the location is centered in the bounds
        val latitudeOffset = pathStartLL.latitude - ll.latitude
        val longitudeOffset = pathStartLL.longitude - ll.longitude
        // Example: location (10.000, 20.000) and start (10.002, 20.001) give offsets 0.002 and
        // 0.001, so prevLL is (9.998, 19.999) and the bounds center is the location.
        val prevLL = LatLng(
            ll.latitude - latitudeOffset,
            ll.longitude - longitudeOffset
        )

        val llBounds = LatLngBounds.Builder().includes(listOf(prevLL, pathStartLL)).build()

        // Keep room for the bottom view and the navigation footer
        val bottomSheetHeight =
            fragment.mapWidget?.get()?.mapWidgetBinding?.pathFindingView?.binding?.bottomView
                ?.takeIf { it.visibility == View.VISIBLE }?.height
                ?: NONE
        val navigationFooterHeight =
            fragment.mapWidget?.get()?.mapWidgetBinding?.pathFindingView?.binding
                ?.navigationFooter?.takeIf { it.visibility == View.VISIBLE }?.height
                ?: NONE
        val paddingInPx = Utils.dpToPx(50)
        // The bottom view height goes into the top padding and the footer height into the bottom
        // one; the padding order is left, top, right, bottom.
        val topPadding = bottomSheetHeight + paddingInPx
        val bottomPadding = navigationFooterHeight + paddingInPx
        val padding = doubleArrayOf(
            paddingInPx.toDouble(),
            topPadding.toDouble(),
            paddingInPx.toDouble(),
            bottomPadding.toDouble()
        )

        val mapViewHeight = mapFragmentRef?.get()?.mapView?.height ?: 0
        val mapViewWidth = mapFragmentRef?.get()?.mapView?.width ?: 0
        // Top and bottom padding add up to the view height, which puts the focus point width/3
        // plus the footer height above the bottom edge. Example: height 2000, width 1080 and
        // footer 150 give a top of 1000 + 1000 - 360 - 150 = 1490 and a bottom of 360 + 150 = 510.
        // H/2 and W/3 use integer division.
        val yPadding =
            mapViewHeight / 2.0 + mapViewHeight / 2 - mapViewWidth / 3 - navigationFooterHeight
        val trackingModePadding = doubleArrayOf(
            0.0,
            yPadding,
            0.0,
            mapViewWidth / 3.0 + navigationFooterHeight
        )

        // The fitting zoom uses the camera bearing and tilt 0. If no position can be computed, the
        // method returns without touching the update or the toast.
        val cameraPosition =
            CameraUpdateFactory.newLatLngBounds(
                llBounds, cameraBearing, 0.0, paddingInPx, topPadding, paddingInPx, bottomPadding
            ).getCameraPosition(mapboxMap)
                ?: return
        val initialCameraZoomLevel = cameraPosition.zoom

        val currentPathZoomLevel =
            max(initialCameraZoomLevel, mapFragmentRef?.get()?.minimumZoomLevel ?: 0.0)

        val defaultPathZoomLevel =
            mapFragmentRef?.get()?.getDefaultLocationZoomLevelForPath() ?: 18.0

        // Example: a fitting zoom of 19.5 with minimum 15 and default path zoom 18 gives 18, while
        // a fitting zoom of 14 gives 15. The result stays between the minimum and the default
        // whenever the minimum does not exceed the default.
        val targetPathZoomLevel = min(currentPathZoomLevel, defaultPathZoomLevel)

        var nearPath_ = false
        // nearPath true selects the bounds view. Once in it, the camera stays there until the user
        // is within 0.75 of the distance threshold of the path start; from outside, it is entered
        // only beyond the full threshold. With the indoor default of 11 m, it leaves at 8.25 m or
        // less and enters above 11 m; between the two the mode does not change. When location or
        // path data is lacking, both tests return false, which also keeps the current mode.
        val nearPath = if (firstPathUpdate) {
            nearPath_ = isNearPath()
            !isNearPath()
        } else {
            isOffPath()
        }
        firstPathUpdate = nearPath

        // Returns true when the user has just come back within range of the path start, when there
        // was no earlier path update, or when the path changed between indoor and outdoor since
        // the last one. Otherwise zoom and tilt are not set in the tracking view.
        fun userIsGettingForcedOnPath(): Boolean {
            if (nearPath_) // User is back close to the path start
                return true
            val defaultFuzzy = indoorPathFlag != null
            if (!defaultFuzzy)
                return true
            // If user switch from indoor path to outdoor or vice versa,
            //   restore force on path
            return path.isIndoorPath().xor(indoorPathFlag!!)
        }

        // Bounds view: a flat camera with the bounds padding. The zoom is reset to the target path
        // zoom unless the user interacted less than 5 s ago; an older interaction time is cleared
        // here.
        if (nearPath) {
            update.tilt = 0.0
            update.padding = padding

            if (lastUserInteractionTime != null) {

                if (System.currentTimeMillis() - lastUserInteractionTime!! >= 5000) {
                    // If the time difference is more than 5 seconds, reset the interaction time
                    // (the user did not perform any actions for a long time)
                    setLastInteractionTime(null)
                    update.zoom = targetPathZoomLevel
                }
            } else {
                // Correct zoom level as well
                update.zoom = targetPathZoomLevel

            }
        } else {
            // Tracking view with the low focus padding. Zoom and tilt are forced to the path
            // defaults (18 and 45 degrees when nothing is configured) only in the cases
            // userIsGettingForcedOnPath accepts.
            update.padding = trackingModePadding
            if (userIsGettingForcedOnPath()) {
                val defaultZoomLevel = mapFragmentRef?.get()?.getDefaultLocationZoomLevelForPath() ?: 18.0
                Plog.v("Update zoom level to default: $defaultZoomLevel")
                update.zoom = mapFragmentRef?.get()?.getDefaultLocationZoomLevelForPath() ?: 18.0

                update.tilt =
                    Pointr.getPointr()?.getConfigurationManager()?.globalConfiguration?.userInterfaceConfiguration?.pathTrackingTiltAngleInDegrees?.toDouble() ?: 45.0

                setLastInteractionTime(null)
            }
        }

        // Stored before the level change and heading checks, so the next update compares against
        // this path even when one of those checks returns.
        indoorPathFlag = path.isIndoorPath()

        // On a level change the toast is dismissed, and the zoom, tilt and padding chosen above
        // stand.
        if (pathSession.isLevelChange) {
            Plog.v("Should dismiss 'turn back' on level change.")
            dismissTurnBackToast()
            return
        }

        if (heading == PositioningTypes.INVALID_FLOAT.toDouble()) {
            Plog.v("Heading is invalid")
            dismissTurnBackToast()
            return
        }

        // Absolute heading difference in degrees, from the heading against the path's look-ahead
        // angle. It is compared below with the configured turn-back threshold, 120 degrees by
        // default.
        val angleChangeInRadians = Utils.getAngleChangeInRadians(
            heading,
            Utils.getLookAheadAngle(path, 0.2, false)
        )
        val headingDifference = abs(Math.toDegrees(angleChangeInRadians))

        // The turn back toast is already shown
        if (toastMessage != null) {

            // Once the toast is shown, it is dismissed only under 0.75 of the threshold, which is
            // 90 degrees by default. A heading that wavers around 120 therefore does not make it
            // flicker: a difference of 100 keeps a shown toast but does not open a new one.
            val threshold =
                (Pointr.getPointr()?.getConfigurationManager()?.globalConfiguration?.userInterfaceConfiguration?.turnBackAngleThresholdInDegrees?.toDouble()
                    ?: 120.0) * 0.75

            if (!(headingDifference <= threshold)) {
                // User is still off the track
                showTurnBackToast()
                // While the user is turned away, the camera goes flat with the bounds padding and
                // can only zoom out: the zoom is the smaller of the target path zoom and the
                // current map zoom.
                update.tilt = 0.0
                update.padding = padding
                update.zoom =
                    min(targetPathZoomLevel, mapboxMap.cameraPosition.zoom)
                return
            }
            Plog.v("Heading difference <= ${(Pointr.getPointr()?.getConfigurationManager()?.globalConfiguration?.userInterfaceConfiguration?.turnBackAngleThresholdInDegrees?.toDouble()
                ?: 120.0) * 0.75}. We are on the right track back again.")
            dismissTurnBackToast()
            // Back on track, the tracking tilt returns only when the user is within the off-path
            // distance of the path start; zoom and padding keep the values set above.
            if (!isOffPath())
                update.tilt =
                    Pointr.getPointr()?.getConfigurationManager()?.globalConfiguration?.userInterfaceConfiguration?.pathTrackingTiltAngleInDegrees?.toDouble() ?: 45.0
            return
        }

        // When to present the turn back popup
        if (headingDifference <= (Pointr.getPointr()?.getConfigurationManager()?.globalConfiguration?.userInterfaceConfiguration?.turnBackAngleThresholdInDegrees?.toDouble() ?: 120.0)
        ) {
            // User still on track or heading difference is too small
            dismissTurnBackToast()
            return
        }

        Plog.v("Heading difference > ${Pointr.getPointr()?.getConfigurationManager()?.globalConfiguration?.userInterfaceConfiguration?.turnBackAngleThresholdInDegrees?.toDouble() ?: 120.0}. We are off the track.")

        showTurnBackToast()
        update.tilt = 0.0
        update.padding = padding
        update.zoom = min(targetPathZoomLevel, mapboxMap.cameraPosition.zoom)
    }

    /**
     * Has effect only while the last path update chose the bounds view. At any other time, both
     * setting and clearing are ignored.
     */
    fun setLastInteractionTime(time: Long?) {
        if (!firstPathUpdate) return
        lastUserInteractionTime = time
    }

    /**
     * Configured fly-over tilt, or 45 degrees when nothing is configured.
     */
    fun getFlyOverTiltAngle(): Double {
        return Pointr.getPointr()?.getConfigurationManager()?.globalConfiguration?.userInterfaceConfiguration?.flyOverTiltAngleInDegrees?.toDouble()
            ?: 45.0
    }

    /**
     * True when the current calculated location is farther from the first path node than the
     * disconnected-path threshold, which is 11 m indoors and 21 m outdoors by default. A missing
     * fragment, path, node, location or point gives false.
     */
    private fun isOffPath(): Boolean {
        mapFragmentRef?.get()?.let { mapFragment ->
            mapFragment.currentPath?.let { currentPath ->
                if (currentPath.nodes.isEmpty()) {
                    return false
                }
                currentPath.nodes[0]?.location?.geoPoint?.let { startNodeGeoPoint ->
                    Pointr.getPointr()?.getPositionManager()?.currentCalculatedLocation?.let { currentLocation ->
                        currentLocation.geoPoint?.let { geoPoint ->
                            val distance = abs(
                                Utils.computeDistanceAndBearing(
                                    startNodeGeoPoint, geoPoint
                                ).distance
                            )
                            // Without a current path the indoor threshold applies
                            val detectionThreshold =
                                if (mapFragmentRef?.get()?.currentPath?.isIndoorPath() != false) {
                                    Pointr.getPointr()?.getConfigurationManager()?.globalConfiguration?.userInterfaceConfiguration?.disconnectedIndoorPathDistanceThresholdInMeters?.toDouble()
                                        ?: 11.0
                                } else {
                                    Pointr.getPointr()?.getConfigurationManager()?.globalConfiguration?.userInterfaceConfiguration?.disconnectedOutdoorPathDistanceThresholdInMeters?.toDouble()
                                        ?: 21.0
                                }
                            return distance > detectionThreshold
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Same measurement as isOffPath, but true within 0.75 of the threshold: 8.25 m indoors and
     * 15.75 m outdoors by default. Missing data also gives false. The two tests can both be false,
     * but never both true for the same distance and threshold.
     */
    private fun isNearPath(): Boolean {
        mapFragmentRef?.get()?.let { mapFragment ->
            mapFragment.currentPath?.let { currentPath ->
                if (currentPath.nodes.isEmpty()) {
                    return false
                }
                currentPath.nodes[0].location?.geoPoint?.let { startNodeGeoPoint ->
                    Pointr.getPointr()?.getPositionManager()?.currentCalculatedLocation?.let { currentLocation ->
                        currentLocation.geoPoint?.let { geoPoint ->
                            val distance = abs(
                                Utils.computeDistanceAndBearing(
                                    startNodeGeoPoint, geoPoint
                                ).distance
                            )
                            // Without a current path the indoor threshold applies
                            val detectionThreshold =
                                if (mapFragmentRef?.get()?.currentPath?.isIndoorPath() != false) {
                                    Pointr.getPointr()?.getConfigurationManager()?.globalConfiguration?.userInterfaceConfiguration?.disconnectedIndoorPathDistanceThresholdInMeters?.toDouble()
                                        ?: 11.0
                                } else {
                                    Pointr.getPointr()?.getConfigurationManager()?.globalConfiguration?.userInterfaceConfiguration?.disconnectedOutdoorPathDistanceThresholdInMeters?.toDouble()
                                        ?: 21.0
                                }
                            return distance <= detectionThreshold * 0.75
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Creates and queues the toast once; while one is held, later calls return at once. The field
     * is set as soon as a context exists, before the widget is looked up, and only
     * dismissTurnBackToast clears it.
     */
    private fun showTurnBackToast() {
        toastMessage?.let {
            // A turn back toast is already shown
            return
        }

        val mapFragment = mapFragmentRef?.get() ?: return
        val context = mapFragment.context ?: return

        toastMessage = ToastMessageModel.createTurnBackToastMessage(context)

        val widgetReference = mapFragmentRef?.get()?.mapWidget
        val widget = widgetReference?.get() ?: return
        val message = toastMessage ?: return

        widget.queueToastMessageModel(message)
    }

    /**
     * Replaces the fragment reference, clears the stop flag and starts a loop through the
     * executor's runOnBackground; each call starts a loop of its own.
     */
    fun attachMapFragment(mapFragment: WeakReference<PTRMapFragment>) {
        mapFragmentRef = mapFragment
        loopStopped.set(false)
        executor.runOnBackground { startUpdateLoop() }
    }

    private fun startUpdateLoop() {
        runUpdateLoop()
    }

    /**
     * The loop sees the flag at its next check, after the current tick and sleep. Cleared requests
     * are dropped without their onComplete being called. Resetting indoorPathFlag lets the next
     * path update in the tracking view force zoom and tilt again. The toast, lastBearing and the
     * other tracking fields are left as they are.
     */
    fun stop() {
        loopStopped.set(true)
        cameraUpdateRequests.clear()
        cameraLocked.set(false)
        indoorPathFlag = null
    }

    /**
     * Runs updateCamera on the UI thread and blocks until it returns, so ticks never overlap; with
     * the 33 ms sleep that is at most about 30 ticks a second. An exception from updateCamera
     * comes back from get() as an ExecutionException and ends the loop.
     */
    private fun runUpdateLoop() {
        while (loopStopped.get().not()) {
            val futureTask = FutureTask { updateCamera() }
            executor.runOnUiThread(futureTask)
            futureTask.get()
            Thread.sleep(33)
        }
    }

    /**
     * One tick: it may first replace pending tracking requests with a new one, then issues at most
     * one queued request. If the queue held only tracking requests, the new one is issued in the
     * same tick.
     */
    private fun updateCamera() {
        if (cameraLocked.get()) {
            return
        }

        // Force update for tracking mode
        mapFragmentRef?.get()?.trackingModeWorker?.let { trackingModeWorker ->
            if (trackingModeWorker.isTrackingActive()) {
                var cameraUpdateRequest: PTRCameraUpdateRequest? = null
                val mapReference = getMapBoxMap()
                val cameraPosition = mapReference?.get()?.cameraPosition
                val target = cameraPosition?.target

                // Tracking updates need a camera target and a current calculated location with
                // valid coordinates.
                if (cameraPosition != null && target != null) {
                    Pointr.getPointr()?.getPositionManager()?.currentCalculatedLocation?.let {
                        if (it.isGeoValid) {
                            val ll = LatLng(it.lat, it.lon)
                            // If the user location is off the view for the threshold distance
                            // or if it's rotational tracking mode and last bearing and the current
                            // bearing differences are larger than the rotational tracking
                            // useful threshold angle
                            val distanceToUserLocation = ll.distanceTo(target)

                            val currentCameraZoomLevel = getMapBoxMap()?.get()?.cameraPosition?.zoom ?: mapFragmentRef?.get()?.getDefaultLocationZoomLevel() ?: 18.0
                            val defaultCameraZoomLevel = mapFragmentRef?.get()?.getDefaultLocationZoomLevel() ?: 18.0
                            // The allowed drift in metres shrinks with the square of the zoom
                            // ratio. At a default zoom of 18 it is 1.5 m at zoom 18, 1.5 /
                            // (20/18)^2 ≈ 1.22 m at zoom 20, and about 2.16 m at zoom 15.
                            val thresholdDistance = 1.5 /
                                    Math.pow(currentCameraZoomLevel / defaultCameraZoomLevel, 2.0)

                            val isFarEnough = distanceToUserLocation > thresholdDistance

                            val isValidMode = mapFragmentRef?.get()?.currentTrackingMode == MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION ||
                                    mapFragmentRef?.get()?.currentTrackingMode == MapTrackingMode.PATH_TRACKING ||
                    (mapFragmentRef?.get()?.currentTrackingMode == MapTrackingMode.OUTDOOR_PATH_TRACKING)

                            val pathCamera = mapFragmentRef?.get()?.currentTrackingMode == MapTrackingMode.PATH_TRACKING ||
                    (mapFragmentRef?.get()?.currentTrackingMode == MapTrackingMode.OUTDOOR_PATH_TRACKING)

                            val validLoc = it.heading != PositioningTypes.INVALID_FLOAT



                            // Only the rotation and path modes map the heading to a map bearing.
                            // Other modes get -1.0, which still feeds the angle test below but
                            // cannot pass it, since isValidMode is false.
                            val bearing = if (isValidMode) {
                                Utils.mapAngleFromSDKToMaplibre(it.heading)
                            } else {
                                -1.0
                            }

                            val rotationalUsefulAngle = abs(Utils.getAngleChangeInDegrees(lastBearing, bearing))

                            // A rotation counts only in those modes, with a valid heading, and
                            // when it differs from lastBearing by more than the configured angle,
                            // 10 degrees by default.
                            val shouldUpdateRotationalTracking = isValidMode && validLoc &&
                                    rotationalUsefulAngle > (Pointr.getPointr()?.getConfigurationManager()?.globalConfiguration
                                ?.userInterfaceConfiguration?.rotationalTrackingCameraAngleThreshold?.toDouble() ?: 10.0)

                            val shouldUpdateBottomMargin =
                                (mapFragmentRef?.get()?.getBottomMargin() ?: NONE) != lastBottomMargin

                            // Any one trigger is enough: enough rotation, drift past the
                            // threshold, a changed bottom margin, or a pending interaction time.
                            if (shouldUpdateRotationalTracking || isFarEnough || shouldUpdateBottomMargin || lastUserInteractionTime != null) {
                                // The current camera bearing, not the new one, is stored for the
                                // next comparison.
                                lastBearing = cameraPosition.bearing

                                // The update always targets the user's location; bearing is added
                                // only when rotation triggered.
                                val update = PTRCameraUpdate(target = ll)

                                if (shouldUpdateRotationalTracking) {
                                    update.bearing = bearing
                                }

                                if (pathCamera) {
                                 updatePathCamera(update, ll, it.heading.toDouble(), bearing)
                                }


                                lastBottomMargin = mapFragmentRef?.get()?.getBottomMargin() ?: NONE

                                cameraUpdateRequest =
                                    PTRCameraUpdateRequest(update, CameraRequestType.Tracking, TrackingCallback)
                            }
                        }
                    }
                }

                // Pending tracking requests are cancelled, each onComplete receiving a message,
                // and the new request goes to the back. Holding the list's lock keeps another
                // thread from adding between the removal and the add.
                cameraUpdateRequest?.let { request ->
                    // Cancel pending tracking requests, the new one replaces them
                    synchronized(cameraUpdateRequests) {
                        cameraUpdateRequests.removeAll {
                            if(it.cameraRequestType == CameraRequestType.Tracking){
                                it.onComplete.invoke("tracking request to camera is cancelled")
                                return@removeAll true
                            }
                            return@removeAll false
                        }
                        cameraUpdateRequests.add(request)
                    }
                }
            }
        }

        if (cameraUpdateRequests.isNotEmpty()) {

            // The oldest request goes first; it is taken off the queue as it is issued, so it is
            // issued once. Newer ones follow on later ticks.
            val update = cameraUpdateRequests.removeAt(0)
            val type = update.cameraRequestType
            val cameraUpdate = update.cameraUpdate
            val callback = CameraUpdateCallback(update)
            // Without a renderer there is no camera to move: the request is done at once.
            if (getMapBoxMap()?.get() == null) {
                callback.onFinish()
                return
            }

            // Tracking requests are eased the same way as Ease requests.
            when (type) {
                CameraRequestType.Ease,
                CameraRequestType.Tracking -> getMapBoxMap()?.get()?.easeCamera(
                    cameraUpdate,
                    callback
                )
                CameraRequestType.Move -> getMapBoxMap()?.get()?.moveCamera(
                    cameraUpdate,
                    callback
                )
                CameraRequestType.Animate -> getMapBoxMap()?.get()?.animateCamera(
                    cameraUpdate,
                    callback
                )
                CameraRequestType.FlyOver -> {
                    // The duration is scaled to milliseconds before conversion to Int.
                    getMapBoxMap()?.get()?.animateCamera(
                        cameraUpdate,
                        (PTRMapFragment.flyOverAnimationDurationInSeconds * 1000).toInt(),
                        callback
                    )
                }
            }
        }
    }

    /**
     * Appends a caller-built request; this is the only method in this object that can queue a
     * FlyOver request.
     */
    fun enqueueRequest(request: PTRCameraUpdateRequest) {
        cameraUpdateRequests.add(request)
    }

    private fun getMapBoxMap(): WeakReference<MapboxMap>? {
        return mapFragmentRef?.get()?.mapBoxMap
    }

    /**
     * Animates back to the tilt saved by resumePathTracking (0 if that never ran), clears all
     * padding and dismisses the toast.
     */
    fun restoreTilt() {
        val update = PTRCameraUpdate(
            tilt = flyOverTiltAngle,
            padding = doubleArrayOf(
                0.0,
                0.0,
                0.0,
                0.0
            )
        )
        val ptrUpdate = PTRCameraUpdateRequest(update, CameraRequestType.Animate, NoOpCallback)
        cameraUpdateRequests.add(ptrUpdate)
        dismissTurnBackToast()
    }

    /**
     * Saves the tilt reported through setLastCameraPosition for restoreTilt, then animates to the
     * configured path tracking tilt (45 by default) and the default path zoom. Clearing the
     * interaction time only takes effect while the bounds view is active.
     */
    fun resumePathTracking() {
        flyOverTiltAngle = lastCameraPosition?.tilt ?: 0.0
        setLastInteractionTime(null)
        val minimumZoomLevel = mapFragmentRef?.get()?.getDefaultLocationZoomLevelForPath() ?: 18.0
        val update = PTRCameraUpdate(
            tilt = Pointr.getPointr()?.getConfigurationManager()?.globalConfiguration?.userInterfaceConfiguration?.pathTrackingTiltAngleInDegrees?.toDouble()
                ?: 45.0,
            zoom = minimumZoomLevel
        )
        val ptrUpdate = PTRCameraUpdateRequest(update, CameraRequestType.Animate, AnimationEndCallback)
        cameraUpdateRequests.add(ptrUpdate)
    }

    /**
     * Returns the live flag rather than a copy, so callers lock and unlock the queue by setting
     * it.
     */
    fun getCameraLockFlag(): AtomicBoolean {
        return cameraLocked
    }
}
