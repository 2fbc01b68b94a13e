/*
 * Exercises the Pointr facade: start and stop with stored state, a failed licence check, site data
 * loading, positions, POI queries, path sessions, geofences, beacon and location simulation,
 * permissions and Bluetooth scanning. setUp clears the static engine and builds a new one with
 * Pointr.with. tearDown stops debug simulation and the engine, then clears the static engine
 * again, so each test starts fresh. Most tests call startAndLoad first. Positions are injected
 * through pointrDebug.simulateLocation, and listener events go into lists so their exact order can
 * be asserted.
 */
package com.brabevel.core

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.brabevel.core.geofence.Geofence
import com.brabevel.core.management.DataManager
import com.brabevel.core.management.GeofenceManager
import com.brabevel.core.management.LocationPermissionState
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.PositionManager
import com.brabevel.core.management.interfaces.PointrListener
import com.brabevel.core.management.models.DataType
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.PTRParams
import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionListener
import com.brabevel.core.pathfinding.session.PathSessionState
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.receiver.ScreenOnOffReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The SDK's jobs through its facade, with the native core answered by the stand-in venue.
 */
@RunWith(RobolectricTestRunner::class)
class PointrSdkTest {

    /**
     * Some tests replace this with a new engine; tearDown stops whichever one is current.
     */
    private lateinit var pointr: Pointr

    @Before
    fun setUp() {
        Pointr.pointr = null
        pointr = Pointr.with(RuntimeEnvironment.getApplication(), PTRParams(multiplatform.NativeCore.beginBehindLicenceCheck("client"), "", "http://127.0.0.1"))
    }

    @After
    fun tearDown() {
        // Debug simulations started by the beacon and location tests are stopped before the engine
        // itself.
        pointr.pointrDebug.stop()
        pointr.stop()
        Pointr.pointr = null
    }

    /**
     * Starts the engine, fetches "site-hq" (!! fails if it is absent) and loads its data before
     * returning it.
     */
    private fun startAndLoad(): Site {
        pointr.start()
        val site = pointr.siteManager.getSite("site-hq")!!
        pointr.dataManager.loadDataForSite(site, true)
        return site
    }

    /**
     * Throws unless the site has one building and exactly one level with the given index.
     */
    private fun level(site: Site, index: Int): Level = site.buildings.single().levels.single { it.index == index }

    /**
     * Builds an indoor location with accuracy 2.0, ACTIVE unless a state is given, and injects it
     * through the debug facade.
     */
    private fun position(lat: Double, lon: Double, level: Level?, state: CalculatedLocation.LocationState = CalculatedLocation.LocationState.ACTIVE) =
        pointr.pointrDebug.simulateLocation(
            CalculatedLocation(lat, lon, level = level, locationType = CalculatedLocation.LocationType.INDOOR, locationState = state, accuracy = 2.0)
        )

    @Test
    fun startAndStopTellListenersAndKeepTheLastState() {
        val states = mutableListOf<Pointr.State?>()
        pointr.addListener(object : PointrListener {
            override fun onStateUpdated(state: Pointr.State?) {
                states += state
            }
        })

        pointr.start()
        assertEquals(Pointr.State.RUNNING, pointr.state)
        // The state is also stored as its ordinal under "POINTR_STATE". The receiver test below
        // restarts an engine from that stored value.
        assertEquals(Pointr.State.RUNNING.ordinal.toLong(), pointr.keyValueStore.getLong("POINTR_STATE"))
        pointr.stop()

        // Listeners see exactly RUNNING then OFF, with nothing in between.
        assertEquals(listOf(Pointr.State.RUNNING, Pointr.State.OFF), states)
        assertEquals(Pointr.State.OFF.ordinal.toLong(), pointr.keyValueStore.getLong("POINTR_STATE"))
    }

    @Test
    fun aReceiverRestartsTheEngineThatWasRunningBefore() {
        pointr.start()
        // the app process ends; a new SDK object finds the stored state
        Pointr.pointr = null
        pointr = Pointr.with(RuntimeEnvironment.getApplication(), PTRParams(multiplatform.NativeCore.beginBehindLicenceCheck("client"), "", "http://127.0.0.1"))
        assertEquals(Pointr.State.OFF, pointr.state)

        // A screen-on broadcast brings the engine back to RUNNING because the stored state says it
        // was running.
        ScreenOnOffReceiver().onReceive(RuntimeEnvironment.getApplication(), Intent(Intent.ACTION_SCREEN_ON))

        assertEquals(Pointr.State.RUNNING, pointr.state)
    }

    @Test
    fun withoutALicenceTheEngineFailsValidationAndHasNoSites() {
        Pointr.pointr = null
        // Plain parameters in place of the beginBehindLicenceCheck value make start end in
        // FAILED_VALIDATION with no sites.
        pointr = Pointr.with(RuntimeEnvironment.getApplication(), PTRParams("app", "a key", "http://127.0.0.1"))

        pointr.start()

        assertEquals(Pointr.State.FAILED_VALIDATION, pointr.state)
        assertTrue(pointr.siteManager.sites.isEmpty())
    }

    @Test
    fun sitesAppearOnStartAndContentLoadsPerSite() {
        assertTrue(pointr.siteManager.sites.isEmpty())
        val events = mutableListOf<String>()
        pointr.dataManager.addListener(object : DataManager.Listener {
            override fun onDataManagerEndProcessingDataForSite(site: Site, type: DataType?, isSuccessful: Boolean, wasCancelled: Boolean, errors: List<com.brabevel.core.management.models.ErrorMessage>?) {
                events += "$type:$isSuccessful"
            }

            override fun onDataManagerReadyForSite(site: Site) {
                events += "ready:${site.externalIdentifier}"
            }
        })
        pointr.start()
        val site = pointr.siteManager.getSite("site-hq")!!
        assertEquals(listOf("site-hq"), pointr.siteManager.sites.map { it.externalIdentifier })
        // The site is known once the engine starts, but its content is not ready until
        // loadDataForSite runs.
        assertFalse(pointr.dataManager.isSiteContentReady(site))
        assertNull(pointr.siteManager.getSite("no-such-site"))

        pointr.dataManager.loadDataForSite(site, true)

        assertTrue(pointr.dataManager.isSiteContentReady(site))
        // The asserts run straight after the load call. So the load has already reported each data
        // type in turn, Poi, Beacons, then Graph, and after them the site's readiness.
        assertEquals(listOf("Poi:true", "Beacons:true", "Graph:true", "ready:site-hq"), events)
        assertEquals(listOf(0, 1), site.buildings.single().levels.map { it.index })
    }

    @Test
    fun positionsReportLevelChangesFadingAndLoss() {
        val site = startAndLoad()
        val events = mutableListOf<String>()
        pointr.positionManager.addListener(object : PositionManager.Listener {
            override fun onPositionManagerCalculatedLocation(location: CalculatedLocation) {
                events += "location:${location.level?.index}"
            }

            override fun onPositionManagerDetectedPositionLevelChange(level: Level) {
                events += "level:${level.index}"
            }

            override fun onPositionManagerPositionIsFading() {
                events += "fading"
            }

            override fun onPositionManagerPositionIsLost() {
                events += "lost"
            }
        })

        // Four fixes: level 0 active, level 1 active, then level 1 faded and lost. Each yields a
        // location event. The first two also report a level change, and the last two add fading
        // and lost.
        position(51.50010, -0.11990, level(site, 0))
        position(51.50030, -0.11970, level(site, 1))
        position(51.50030, -0.11970, level(site, 1), CalculatedLocation.LocationState.FADED)
        position(51.50030, -0.11970, level(site, 1), CalculatedLocation.LocationState.LOST)

        assertEquals(listOf("location:0", "level:0", "location:1", "level:1", "location:1", "fading", "location:1", "lost"), events)
        // The last valid location stays on level 1 even though the current one is LOST.
        assertEquals(1, pointr.positionManager.lastValidCalculatedLocation.level?.index)
        assertEquals(CalculatedLocation.LocationState.LOST, pointr.positionManager.currentCalculatedLocation.state)
    }

    @Test
    fun poisAreFoundBySiteBuildingLevelTypeAndText() {
        // also starts the engine inline so the site lookup works. Before any data load, getPois
        // returns null; startAndLoad then starts it again and loads.
        assertNull(pointr.poiManager.getPois(pointr.also { it.start() }.siteManager.getSite("site-hq")!!))
        val site = startAndLoad()
        val building = site.buildings.single()

        assertEquals(setOf("Reception", "Cafe", "Meeting Room 1"), pointr.poiManager.getPois(site)!!.poiList.map { it.name }.toSet())
        assertEquals(listOf("Meeting Room 1"), pointr.poiManager.getPois(level(site, 1))!!.poiList.map { it.name })
        assertEquals(listOf("Cafe"), pointr.poiManager.getPois(building, listOf("food"))!!.poiList.map { it.name })
        assertEquals(listOf("Cafe"), pointr.poiManager.searchPois(site, "coffee").poiList.map { it.name })
        assertEquals("Reception", pointr.poiManager.getPoiByExternalIdentifier(site, "reception")?.name)
        assertNull(pointr.poiManager.getPoiByExternalIdentifier(site, "nothing"))

        // For a position on level 0 near the Cafe, the call with true as its third argument lists
        // Cafe first.
        position(51.50010, -0.11960, level(site, 0))
        assertEquals("Cafe", pointr.poiManager.getPois(site, listOf(), true)!!.poiList.first().name)
    }

    @Test
    fun aPathSessionFollowsThePositionToTheDestination() {
        val site = startAndLoad()
        val meetingRoom = pointr.poiManager.getPoiByExternalIdentifier(site, "meeting-1")!!
        val reception = pointr.poiManager.getPoiByExternalIdentifier(site, "reception")!!
        // With no position yet, no path session can start, so the call returns null.
        assertNull(pointr.pathManager.startPathSession(listOf(meetingRoom)))

        // A path from reception to the meeting room ends on level 1 and is longer than 30 m of
        // walking.
        val path = pointr.pathManager.calculatePath(reception, listOf(meetingRoom))!!
        assertEquals(1, path.nodes.last().location.level?.index)
        assertTrue(path.walkingDistance > 30.0)

        position(51.50010, -0.12000, level(site, 0))
        // Once a position is known the session starts Active. The listener is added after that, so
        // Active is not recorded.
        val session = pointr.pathManager.startPathSession(listOf(meetingRoom))!!
        val states = mutableListOf<PathSessionState>()
        session.addListener(object : PathSessionListener {
            override fun onPathSessionUpdatedState(pathSession: PathSession, sessionState: PathSessionState) {
                states += sessionState
            }
        })
        assertEquals(PathSessionState.Active, session.state)

        position(51.50030, -0.11980, level(site, 1))
        position(51.50030, -0.11960, level(site, 1))

        // The two level-1 fixes produce only one reported state, Arrived.
        assertEquals(listOf(PathSessionState.Arrived), states)
    }

    @Test
    fun geofencesReportEnteringAndLeaving() {
        val site = startAndLoad()
        val events = mutableListOf<String>()
        pointr.geofenceManager.addListener(object : GeofenceManager.Listener {
            override fun onGeofenceManagerEnteredGeofence(geofence: Geofence) {
                events += "in:${geofence.name}"
            }

            override fun onGeofenceManagerExitedGeofence(geofence: Geofence) {
                events += "out:${geofence.name}"
            }
        })

        position(51.50010, -0.12000, level(site, 0))
        position(51.50030, -0.11960, level(site, 1))

        // Moving from level 0 to level 1 enters Lobby and the campus, then leaves Lobby. Only the
        // campus is still occupied afterwards, and Lobby is the site's one level geofence.
        assertEquals(listOf("in:Lobby", "in:Head Office campus", "out:Lobby"), events)
        assertEquals(listOf("Head Office campus"), pointr.geofenceManager.insideGeofences.map { it.name })
        assertEquals(listOf("Lobby"), pointr.geofenceManager.getLevelGeofences(site).map { it.name })
    }

    @Test
    fun aSimulatedMappedBeaconGivesAPositionAtTheBeacon() {
        val site = startAndLoad()
        // Takes the single mapped beacon returned for the site's internal identifier; single()
        // fails on none or several.
        val beacon = pointr.siteManager.getMappedBeacons(10, 1, site.internalIdentifier)!!.single()

        pointr.pointrDebug.startBeaconSimulation(beacon, 1)

        // The simulation runs on its own threads, so the test polls every 50 ms for up to 5 s
        // until an INDOOR location appears.
        val deadline = System.currentTimeMillis() + 5000
        while (pointr.positionManager.currentCalculatedLocation.type != CalculatedLocation.LocationType.INDOOR && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        val location = pointr.positionManager.currentCalculatedLocation
        assertEquals(1, location.level?.index)
        assertEquals(51.50030, location.lat, 1e-9)
    }

    @Test
    fun aLocationSimulationWithoutItsLocationGivesTheFixedGpsFix() {
        val site = startAndLoad()
        val poi = pointr.poiManager.getPois(site)!!.poiList.first()

        // With useLocationAware off, the simulation gives an OUTDOOR fix at a fixed latitude, not
        // the POI's position.
        pointr.pointrDebug.startLocationSimulation(poi, useLocationAware = false)

        val deadline = System.currentTimeMillis() + 5000
        while (pointr.positionManager.currentCalculatedLocation.type != CalculatedLocation.LocationType.OUTDOOR && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        val location = pointr.positionManager.currentCalculatedLocation
        assertEquals(CalculatedLocation.LocationType.OUTDOOR, location.type)
        assertEquals(41.44785616779197, location.lat, 1e-9)
    }

    @Test
    fun grantedPermissionsReachTheListenersAndTheState() {
        val granted = mutableListOf<LocationPermissionState>()
        pointr.permissionManager.addListener(object : PermissionManager.Listener {
            override fun onLocationPermissionGranted(state: LocationPermissionState) {
                granted += state
            }
        })
        // Before any grant, the state is Indeterminate.
        assertEquals(LocationPermissionState.Indeterminate, pointr.permissionManager.locationPermissionState)

        // The shadow grant makes permission checks pass. The manager is then told directly through
        // its PermissionRegistry.Listener side, and the cast throws if it does not implement that
        // interface.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        (pointr.permissionManager as com.brabevel.core.util.PermissionRegistry.Listener)
            .onPermissionGranted(listOf(Manifest.permission.ACCESS_FINE_LOCATION))

        assertEquals(LocationPermissionState.WhileInUse, pointr.permissionManager.locationPermissionState)
        // The registry's own checker, started by the app's engine, may announce the same grant too.
        assertEquals(listOf(LocationPermissionState.WhileInUse), granted.distinct())
    }

    @Test
    fun aScannedBeaconBecomesAnOngoingInteraction() {
        val app = RuntimeEnvironment.getApplication()
        // Bluetooth LE is declared and the adapter enabled, so starting the engine leaves exactly
        // one scan callback registered, as single() below requires.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        val ongoing = mutableListOf<List<String>>()
        pointr.interactionManager.addListener(object : com.brabevel.core.interaction.InteractionManager.Listener {
            override fun onInteractionManagerModeChanged(mode: Int) {}
            override fun onInteractionManagerUpdatedOngoingInteractions(macList: List<String>) {
                ongoing += macList
            }
            override fun onInteractionManagerUpdatedCompletedInteractions() {}
            override fun onInteractionManagerInteractionsPaused() {}
            override fun onInteractionManagerInteractionsResumed() {}
        })
        pointr.start()

        // an iBeacon advertisement: flags, then Apple's manufacturer data with UUID, major 7, minor 9
        val uuid = "A6B5F1C03D5E4C2B9D6A0F1E2D3C4B5A".chunked(2).map { it.toInt(16).toByte() }
        val record = byteArrayOf(2, 1, 6, 26, 0xFF.toByte(), 0x4C, 0x00, 0x02, 0x15) + uuid + byteArrayOf(0, 7, 0, 9, -59)
        // parseFromBytes is called through reflection with a null receiver because it is a static
        // method.
        val scanRecord = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, record) as ScanRecord
        val callback = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single() as ScanCallback
        // Delivers one result from a remote device with RSSI -65 and timestamp 0 straight to the
        // engine's callback.
        callback.onScanResult(ScanSettingsCallbackType, ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"), scanRecord, -65, 0))

        // The expected id is the UUID hex in 8-4-4-4-12 groups joined by hyphens, then the major
        // and minor values, each after a colon.
        val id = "A6B5F1C0-3D5E-4C2B-9D6A-0F1E2D3C4B5A:7:9"
        assertEquals(listOf(listOf(id)), ongoing)
        assertEquals(listOf(id), pointr.interactionManager.getInteractingDevices())
        // The time range 0 to Long.MAX_VALUE covers any timestamp, and exactly one interaction,
        // about 2 m away, is expected.
        assertEquals(2.0, pointr.interactionManager.getInteractions(0, Long.MAX_VALUE).single().averageDistance, 0.01)
    }

    private companion object {
        /**
         * The callback type passed with the simulated scan result.
         */
        const val ScanSettingsCallbackType = 1
    }
}
