/*
 * Drives WayfindingViewModel over a RealPointrNavigator on a PointrClient. It checks that the
 * site's destinations load in order, that choosing one leads to a running engine and a route whose
 * walking distance drops as simulated positions move closer, and that a destination absent from
 * the site is reported as an error. Each test clears the global Pointr.pointr first. Afterwards it
 * cancels appScope, stops whatever engine is left and clears the slot again.
 */
package co.qualerex.pointr

import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.PointrEnvironment
import com.brabevel.core.positioning.model.CalculatedLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import navigation.Screen
import navigation.ScreenNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import wayfinding.WayfindingState
import wayfinding.WayfindingViewModel

/** Directions in a venue: the view model over the app's navigator, on a licensed engine. */
@RunWith(RobolectricTestRunner::class)
class WayfindingTest {
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Before
    fun setUp() {
        Pointr.pointr = null
    }

    @After
    fun tearDown() {
        appScope.cancel()
        Pointr.pointr?.stop()
        Pointr.pointr = null
    }

    /**
     * Polls for up to 10 s, then asserts the condition, so a timeout fails the test rather than
     * passing silently.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // Robolectric's main looper does not run on its own while the test thread sleeps;
            // idling it lets work posted to the main thread run between checks.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun theVenuesPlacesAreListedAndTheWayToTheChosenOneShortensAsTheUserWalks() {
        val client = PointrClient(RuntimeEnvironment.getApplication(),
            PointrSettings(multiplatform.NativeCore.beginBehindLicenceCheck("client"), "", "http://127.0.0.1", PointrEnvironment.PROD), Dispatchers.Default, appScope)
        val handle = ScreenNavigator.Handle(Screen.Wayfinding("site-hq"), WayfindingState())
        val viewModel = WayfindingViewModel(RealPointrNavigator(client), handle)

        // Once loading ends, the destinations are in state, and their order is what the next line
        // asserts.
        await { !viewModel.state.value.isLoading }
        assertEquals(listOf("Reception", "Cafe", "Meeting Room 1"), viewModel.state.value.destinations.map { it.name })

        // The test waits for RUNNING only after this selection, and it can simulate positions only
        // once the engine runs.
        viewModel.select(viewModel.state.value.destinations.single { it.name == "Meeting Room 1" })
        await { client.pointr.state == Pointr.State.RUNNING }
        val levels = client.pointr.siteManager.getSite("site-hq")!!.buildings.single().levels
        // Each walked position is an active indoor fix with 2 m accuracy on the level of the given
        // index; single() fails if that index is missing.
        fun walkTo(lat: Double, lon: Double, level: Int) = client.pointr.pointrDebug.simulateLocation(CalculatedLocation(lat, lon,
            level = levels.single { it.index == level }, locationType = CalculatedLocation.LocationType.INDOOR,
            locationState = CalculatedLocation.LocationState.ACTIVE, accuracy = 2.0))

        walkTo(51.50010, -0.12000, 0) // at reception
        // No route is expected until a first position has been simulated.
        await { viewModel.state.value.route != null }
        val fromReception = viewModel.state.value.route!!.walkingDistanceMeters
        walkTo(51.50030, -0.11980, 1) // up the stairs
        // Moving to level 1 must give a shorter walk than the one from reception, and the next
        // line bounds it to 10–20 m.
        await { viewModel.state.value.route!!.walkingDistanceMeters < fromReception }
        assertTrue(viewModel.state.value.route!!.walkingDistanceMeters in 10.0..20.0)
        assertEquals(null, viewModel.state.value.error)
    }

    @Test
    fun aPlaceNotInTheVenueIsReported() {
        val client = PointrClient(RuntimeEnvironment.getApplication(),
            PointrSettings(multiplatform.NativeCore.beginBehindLicenceCheck("client"), "", "http://127.0.0.1", PointrEnvironment.PROD), Dispatchers.Default, appScope)
        val viewModel = WayfindingViewModel(RealPointrNavigator(client), ScreenNavigator.Handle(Screen.Wayfinding("site-hq"), WayfindingState()))

        // A destination built by hand with the id gone, which the site does not contain; this test
        // never waits for the engine to run.
        viewModel.select(PointrNavigator.Destination("gone", "Closed wing"))
        await { viewModel.state.value.error != null }
        // The error text must name the missing id, and it also serves as the assertion message.
        assertTrue(viewModel.state.value.error!!, "gone" in viewModel.state.value.error!!)
    }
}
