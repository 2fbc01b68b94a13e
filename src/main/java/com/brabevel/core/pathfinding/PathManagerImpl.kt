/*
 * Implements path finding by forwarding each request to a native path manager through NativeCore,
 * keyed by the shared-pointer handle given at construction. Every public method records SDK use.
 * Path-session starts also report failed initialisation to analytics, using the current calculated
 * location from the global Pointr instance and the final destination. Sessions come back either
 * directly as PathSession objects or, when started from a Path, as a native handle that is wrapped
 * here. The listener add and remove hooks for the base class call native entry points too.
 */
package com.brabevel.core.pathfinding

import com.brabevel.NativeManagerBase
import com.brabevel.core.analytics.notifyPathSessionFailedToInitialise
import com.brabevel.core.analytics.notifySDKUse
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.getAnalyticsDescription
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr

internal class PathManagerImpl(private val cppPathManager: CppSharedPtr) : NativeManagerBase<PathManager.Listener>(cppPathManager), PathManager {

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    /**
     * A null from the native side means no path could be calculated, and it is passed through
     * unchanged.
     */
    override fun calculatePath(source: LocationAware, destinations: List<LocationAware>): Path? {
        notifySDKUse()
        return calculatePath0(cppPathManager, source, destinations)
    }
    private fun calculatePath0(cppPathManager: CppSharedPtr, source: LocationAware, destinations: List<LocationAware>): Path? = multiplatform.NativeCore.call("PathManagerImpl.calculatePath0", cppPathManager, source, destinations) as Path?

    override fun startPathSession(destination: PoiContainer): PathSession? {
        notifySDKUse()
        // Delegates to the list overload with the container's POIs, so an empty container yields
        // null with a warning; on this route SDK use is recorded twice.
        return startPathSession(destination.poiList)
    }

    override fun calculatePath(destinations: List<LocationAware>): Path? {
        notifySDKUse()
        return calculatePathWithoutSource0(cppPathManager, destinations)
    }
    private fun calculatePathWithoutSource0(cppPathManager: CppSharedPtr, destinations: List<LocationAware>): Path? = multiplatform.NativeCore.call("PathManagerImpl.calculatePathWithoutSource0", cppPathManager, destinations) as Path?

    override fun startPathSession(destinations: List<LocationAware>): PathSession? {
        // An empty list is rejected before any native call, with no SDK-use record and no failure
        // event.
        if(destinations.isEmpty()) {
            Plog.w("Please provide a non destination list to start PathSession")
            return null
        }
        val sessionShared = startPathSession0(cppPathManager, destinations)

        notifySDKUse()

        // A null session is reported with the failure reason held on PTRError and the last
        // destination as the target; the location is null when Pointr or its position manager is
        // not set.
        if (sessionShared == null) {
            notifyPathSessionFailedToInitialise(PTRError.pathFailureReason.getAnalyticsDescription(), Pointr.pointr?.positionManager?.currentCalculatedLocation, destinations.last())
        }

        return sessionShared
    }
    private fun startPathSession0(cppPathManager: CppSharedPtr, destinations: List<LocationAware>): PathSession? = multiplatform.NativeCore.call("PathManagerImpl.startPathSession0", cppPathManager, destinations) as PathSession?

    override fun startPathSession(path: Path): PathSession? {
        notifySDKUse()
        // This overload gets a raw native handle rather than a PathSession, so the handle is
        // wrapped before it is returned.
        val sessionShared = startPathSession1(cppPathManager, path.cppSharedPtr)
        sessionShared?.let {
            return PathSession(it)
        }

        val positionManager = Pointr.pointr?.positionManager
        // Failure analytics use the path's final node as the destination.
        notifyPathSessionFailedToInitialise(PTRError.pathFailureReason.getAnalyticsDescription(), positionManager?.currentCalculatedLocation, path.nodes.last())
        return null
    }
    private fun startPathSession1(cppPathManager: CppSharedPtr, cppPath: CppSharedPtr): CppSharedPtr? = multiplatform.NativeCore.call("PathManagerImpl.startPathSession1", cppPathManager, cppPath) as CppSharedPtr?

    // Registers the listener natively and returns the native listener handle
    protected override fun a(cppPathManager: CppSharedPtr, listener: PathManager.Listener): CppSharedPtr = multiplatform.NativeCore.call("PathManagerImpl.a", cppPathManager, listener) as CppSharedPtr
    override fun isReadyForSite(site: Site): Boolean {
        notifySDKUse()
        return isReadyForSite0(cppPathManager, site.internalIdentifier)
    }
    private fun isReadyForSite0(cppPathManager: CppSharedPtr, siteId: Int): Boolean = multiplatform.NativeCore.callBoolean("PathManagerImpl.isReadyForSite0", cppPathManager, siteId)

    protected override fun removeListener0(cppPathManager: CppSharedPtr, cppListener: CppSharedPtr) { multiplatform.NativeCore.call("PathManagerImpl.removeListener0", cppPathManager, cppListener) }
    override fun setCurrentMode(newMode: PathFindingMode) {
        // Modes are sent as integers: EASY is 1, ACCESSIBLE is 2, and any other mode is 0.
        val index = when(newMode) {
            PathFindingMode.EASY -> 1
            PathFindingMode.ACCESSIBLE -> 2
            else -> 0
        }
        notifySDKUse()
        setCurrentMode0(cppPathManager, index)
    }
    private fun setCurrentMode0(cppPathManager: CppSharedPtr, modeId: Int) { multiplatform.NativeCore.call("PathManagerImpl.setCurrentMode0", cppPathManager, modeId) }

    override fun getApproximateDistance(first: LocationAware, second: LocationAware): Double {
        notifySDKUse()
        return getApproximateDistance0(cppPathManager, first, second)
    }
    private fun getApproximateDistance0(cppPathManager: CppSharedPtr, first: LocationAware, second: LocationAware): Double = multiplatform.NativeCore.callDouble("PathManagerImpl.getApproximateDistance0", cppPathManager, first, second)
}
