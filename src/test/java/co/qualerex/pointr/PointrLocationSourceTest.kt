/*
 * Checks on Robolectric that collecting a PointrLocationSource starts a PointrClient's engine,
 * waits for the requested site's content and turns simulated engine positions into IndoorLocation
 * values. It also checks that the engine reaches OFF once collection stops, that an unknown site
 * id makes SiteLoader throw, and that the Hilt component's location source meets the engine made
 * at application start. Each test owns the global Pointr.pointr slot: setUp records and clears it,
 * and tearDown stops and clears whatever engine the test left there. The client launches its
 * long-lived work in appScope, which tearDown cancels.
 */
package co.qualerex.pointr

import app.injection.SingletonComponent
import com.brabevel.core.management.Pointr
import dagger.hilt.EntryPoints
import com.brabevel.core.management.models.PointrEnvironment
import com.brabevel.core.positioning.model.CalculatedLocation
import geo.IndoorLocation
import geo.LatLng2
import geo.Location2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's location flow: PointrClient runs the engine while a PointrLocationSource is collected,
 * loads the site and maps the SDK's positions to IndoorLocation.
 */
@RunWith(RobolectricTestRunner::class)
class PointrLocationSourceTest {

    /**
     * SupervisorJob keeps one failed child from cancelling the client's other jobs in this scope
     * until tearDown cancels the whole scope.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The engine the Application's startup made, before each test starts its own. */
    private var pointrAtStart: Pointr? = null

    @Before
    fun setUp() {
        // Read before clearing, because the third test asserts that the Application's startup had
        // already set an engine here.
        pointrAtStart = Pointr.pointr
        // Cleared so the waits in each test only see an engine made during that test.
        Pointr.pointr = null
    }

    @After
    fun tearDown() {
        // Cancels the client's launched work before the engine is stopped and the slot cleared, so
        // the next test begins with no engine.
        appScope.cancel()
        Pointr.pointr?.stop()
        Pointr.pointr = null
    }

    /**
     * Builds a client on the test's Application that runs its work on Dispatchers.Default and
     * launches its long-lived jobs in appScope.
     */
    private fun client() = PointrClient(
        RuntimeEnvironment.getApplication(),
        PointrSettings(multiplatform.NativeCore.beginBehindLicenceCheck("client"), "", "http://127.0.0.1", PointrEnvironment.PROD),
        Dispatchers.Default,
        appScope
    )

    /**
     * Polls every 20 ms for up to 5 s, then asserts the condition once more, so a timeout fails
     * the test instead of returning silently.
     */
    private fun awaitCondition(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(condition())
    }

    @Test
    fun positionsOfTheLoadedSiteArriveAsIndoorLocationsAndTheEngineStopsAfterwards() = runBlocking {
        val client = client()
        val source = PointrLocationSource(client)

        // Collected on another thread because this runBlocking thread is busy polling and sending
        // positions below; first() ends collection after one value.
        val location = async(Dispatchers.Default) { source.observeLocations("site-hq").first() }
        // Waits until the engine runs and the site's content is ready, so the simulated positions
        // fall on a loaded level.
        awaitCondition {
            val pointr = Pointr.pointr
            pointr != null && pointr.state == Pointr.State.RUNNING && pointr.siteManager.getSite("site-hq")
                ?.let { pointr.dataManager.isSiteContentReady(it) } == true
        }
        val pointr = client.pointr
        // Level index 1 is the level the expected IndoorLocation carries; single() fails if the
        // site has more than one building or no such level.
        val level = pointr.siteManager.getSite("site-hq")!!.buildings.single().levels.single { it.index == 1 }
        // the flow listens once its site has loaded: positions are sent until it has one;
        // a position of unknown type is not passed on
        val deadline = System.currentTimeMillis() + 5000
        // The 5 s deadline bounds the loop; if nothing arrived, the await below then fails through
        // its own timeout.
        while (!location.isCompleted && System.currentTimeMillis() < deadline) {
            // Sent first in each round, so if it were passed on, first() would return it and the
            // equality below would fail.
            pointr.pointrDebug.simulateLocation(CalculatedLocation(51.5, -0.1, level = level))
            pointr.pointrDebug.simulateLocation(
                CalculatedLocation(
                    51.50030, -0.11960, level = level, locationType = CalculatedLocation.LocationType.INDOOR,
                    locationState = CalculatedLocation.LocationState.ACTIVE, accuracy = 2.0
                )
            )
            Thread.sleep(50)
        }

        // The expected value carries exactly the coordinates sent in the second position and the
        // level index 1.
        assertEquals(IndoorLocation(Location2(LatLng2(51.50030, -0.11960)), 1), withTimeout(5000) { location.await() })
        // After first() has cancelled collection, the engine must reach OFF without the test
        // stopping it.
        awaitCondition { pointr.state == Pointr.State.OFF }
    }

    @Test
    fun anUnknownSiteFailsAfterTheSitesArrive() = runBlocking {
        // A TimeoutCancellationException after 10 s would fail the type check below, just as a
        // returned site would.
        val failure = runCatching { withTimeout(10000) { SiteLoader(client()).loadSite("no-such-site") } }.exceptionOrNull()

        // failure.toString() is the assertion message, so a failure shows what was thrown instead,
        // or null if loadSite returned.
        assertTrue(failure.toString(), failure is NoSuchElementException)
    }

    @Test
    fun theApplicationsStartMakesTheEngineAndTheComponentsLocationFlowRunsOnItUnderTheLicenceCheck() = runBlocking {
        assertNotNull("PointrInitializer did not run at the Application's start", pointrAtStart)
        val component = EntryPoints.get(RuntimeEnvironment.getApplication(), SingletonComponent::class.java)

        // the build carries no account, so the engine the app made fails its licence check
        val failure = runCatching {
            withTimeout(10000) { component.locationSource().observeLocations("site-hq").first() }
        }.exceptionOrNull()

        // The message must contain FAILED_VALIDATION; orEmpty() keeps a null message from throwing
        // inside the check.
        assertTrue(failure.toString(), failure is IllegalStateException && "FAILED_VALIDATION" in failure.message.orEmpty())
    }
}
