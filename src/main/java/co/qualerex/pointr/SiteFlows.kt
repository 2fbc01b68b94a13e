/*
 * Turns the listener callbacks of the position manager, site manager and Pointr into Kotlin flows,
 * and converts calculated locations into indoor locations. Each flow adds its listener when
 * collection starts, sends the current value right away so collectors need not wait for an event,
 * and removes the listener when collection ends. The flows run on Dispatchers.Default, keep only
 * the newest unread value with conflate and drop consecutive repeats with distinctUntilChanged.
 */
package co.qualerex.pointr

import com.brabevel.core.management.Pointr
import com.brabevel.core.management.PositionManager
import com.brabevel.core.management.interfaces.PointrListener
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.site.SiteManager
import geo.IndoorLocation
import geo.LatLng2
import geo.Location2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.channels.ProducerScope

internal fun PositionManager.positionFlow(): Flow<CalculatedLocation> = callbackFlow {

  // Every position event re-emits the manager's current calculated location
  val callback = object : PositionManager.Listener {
    override fun onPositionManagerCalculatedLocation(location: CalculatedLocation) =
      sendLocation(this@positionFlow)

    override fun onPositionManagerDetectedPositionLevelChange(level: Level) =
      sendLocation(this@positionFlow)

    override fun onPositionManagerPositionIsFading() =
      sendLocation(this@positionFlow)

    override fun onPositionManagerPositionIsLost() =
      sendLocation(this@positionFlow)

    override fun onPositionManagerPositioningServiceStateChangedTo(state: PositioningTypes.PositioningServiceState) =
      sendLocation(this@positionFlow)
  }
  addListener(callback)
  sendLocation(this@positionFlow)

  awaitClose { removeListener(callback) }

}.flowOn(Dispatchers.Default).conflate().distinctUntilChanged()

/**
 * Because conflate fuses into the callbackFlow channel, trySend replaces any unread value instead
 * of failing, so a slow collector receives only the newest location.
 */
private fun ProducerScope<CalculatedLocation>.sendLocation(manager: PositionManager) {
  val currentCalculatedLocation = manager.currentCalculatedLocation
  trySend(currentCalculatedLocation)
}

/**
 * Turns a missing site into a NoSuchElementException that names the identifier, for callers that
 * need the site already loaded.
 */
internal fun SiteManager.getSiteOrThrow(siteExternalIdentifier: String): Site =
  getSite(siteExternalIdentifier)
    ?: throw NoSuchElementException("No site loaded with external identifier $siteExternalIdentifier")

internal fun SiteManager.sitesFlow(): Flow<Set<Site>> = callbackFlow {

  val callback = object : SiteManager.Listener {
    override fun onSiteManagerDataChanged() {
      sendSites(this@sitesFlow)
    }
  }
  addListener(callback)
  sendSites(this@sitesFlow)

  awaitClose { removeListener(callback) }

}.flowOn(Dispatchers.Default).conflate().distinctUntilChanged()

private fun ProducerScope<Set<Site>>.sendSites(manager: SiteManager) {
  trySend(manager.sites)
}


// Suspends until at least one site is loaded
internal suspend fun SiteManager.awaitAnySites() {
  // Once first gets a non-empty set, it cancels the collection, and that runs awaitClose, which
  // removes the site listener.
  sitesFlow().first { it.isNotEmpty() }
}

internal fun Pointr.stateFlow(): Flow<Pointr.State> = callbackFlow {
  val callback = object : PointrListener {
    override fun onStateUpdated(state: Pointr.State) {
      trySend(state)
    }
  }
  addListener(callback)
  // Collecting starts Pointr and cancelling stops it in awaitClose. The listener is added before
  // start, so state updates raised while starting are delivered.
  start()
  trySend(state)
  awaitClose {
    removeListener(callback)
    stop()
  }
}.flowOn(Dispatchers.Default).conflate().distinctUntilChanged()

internal fun CalculatedLocation.toPositionModel(): IndoorLocation? {
  // Returns null for an UNKNOWN type or a missing level. Otherwise the level's index is passed
  // into the IndoorLocation alongside the coordinates.
  if (type == CalculatedLocation.LocationType.UNKNOWN) return null
  val level = level ?: return null
  return IndoorLocation(Location2(LatLng2(lat, lon)), level.index)
}
