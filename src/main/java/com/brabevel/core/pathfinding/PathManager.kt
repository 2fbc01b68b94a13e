package com.brabevel.core.pathfinding

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.LocationAware

/**
 * A session can be started from destinations, a POI container or a path calculated earlier.
 * Listeners are added and removed through Advertiser.
 */
interface PathManager : Advertiser<PathManager.Listener> {

    /**
     * Calculates a non-streaming path object.
     *
     * @param source The starting point of the path.
     * @param destinations List of destinations.
     * @return the calculated [Path], or null if none could be calculated
     */
    fun calculatePath(source: LocationAware, destinations: List<LocationAware>): Path?

    /**
     * Calculates a non-streaming path object without an explicit source.
     *
     * @param destinations List of destinations.
     *
     * @return the calculated [Path], or null if none could be calculated
     */
    fun calculatePath(destinations: List<LocationAware>): Path?

    /**
     * @see [startPathSession]
     */
    fun startPathSession(destination: PoiContainer): PathSession?

    /**
     * Start the path session with the given [destinations].
     *
     * @param destinations List of destinations, must not be empty.
     *
     * @return the started [PathSession], or null if it could not be started
     *
     */
    fun startPathSession(destinations: List<LocationAware>): PathSession?

    /**
     * Start the path session with the given path.
     *
     * @param path Path instance calculated from [calculatePath]
     *
     * @return the started [PathSession], or null if it could not be started
     *
     */
    fun startPathSession(path: Path): PathSession?

    /**
     * Check whether the specified [site] is ready for path calculations.
     */
    fun isReadyForSite(site: Site): Boolean

    /**
     * Sets the current [PathFindingMode] instance.
     *
     * @param newMode new [PathFindingMode] in which the path should be calculated.
     */
    fun setCurrentMode(newMode: PathFindingMode)

    /**
     * Calculates an approximate distance between the two [LocationAware].
     *
     * @param first [LocationAware] instance.
     * @param second [LocationAware] instance.
     */
    fun getApproximateDistance(first: LocationAware, second: LocationAware): Double

    /**
     * onPathManagerReadyForSite has no default body, so every listener must implement it;
     * onPathManagerStartedPathSession is optional.
     */
    interface Listener : PTRListener {

        /**
         * The given site is ready for path calculation.
         */
        fun onPathManagerReadyForSite(site: Site)

        /**
         * A new [PathSession] has been started.
         */
        fun onPathManagerStartedPathSession(pathSession: PathSession) { }
    }
}
