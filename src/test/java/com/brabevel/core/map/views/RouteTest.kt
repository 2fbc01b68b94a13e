/*
 * Runs route requests in the map widget, hosted in a Robolectric activity on an engine built
 * through PointrClient. It moves the user with simulated locations and checks the route summary,
 * the turn-by-turn messages and the deep-link results. onScreen builds the client, shows the
 * widget and the site, and places the user at reception on level 0 before handing the widget to
 * the test, so every test starts from a known position. walkTo feeds positions through the debug
 * simulator. waitFor advances the main looper until the expected text appears.
 */
package com.brabevel.core.map.views

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.qualerex.pointr.PointrClient
import co.qualerex.pointr.PointrSettings
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.PointrEnvironment
import com.brabevel.core.map.models.PTRDeepLinkPathfindingAction
import com.brabevel.core.map.models.PTRDeepLinkPoiLocation
import com.brabevel.core.positioning.model.CalculatedLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * Directions in the map widget, on the engine the app runs through PointrClient with the stand-in
 * venue: a route request shows the route summary, then turn-by-turn directions as the user walks.
 */
@RunWith(RobolectricTestRunner::class)
class RouteTest {
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun tearDown() {
        appScope.cancel()
        Pointr.pointr?.stop()
        Pointr.pointr = null
    }

    private fun onScreen(block: (PTRMapWidgetFragment) -> Unit) = runBlocking {
        Pointr.pointr = null
        // frames wait for the clock: the header's pulse runs as long as the route is shown
        ShadowChoreographer.setPaused(true)
        val client = PointrClient(RuntimeEnvironment.getApplication(),
            PointrSettings(multiplatform.NativeCore.beginBehindLicenceCheck("client"), "", "http://127.0.0.1", PointrEnvironment.PROD), Dispatchers.Default, appScope)
        client.withManagers {
            val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
            val container = FrameLayout(controller.get()).apply { id = View.generateViewId() }
            controller.get().setContentView(container)
            val widget = PTRMapWidgetFragment.newInstance().show(controller.get().supportFragmentManager, container.id)
            controller.get().supportFragmentManager.executePendingTransactions()
            try {
                var done: String? = "pending"
                widget.showSite("site-hq", PTRMapAnimationType.none) { done = it }
                waitFor("the site") { done != "pending" }
                // The route's first instruction depends on this starting point.
                walkTo(51.50010, -0.12000, 0) // at reception
                block(widget)
            } finally {
                controller.pause().stop().destroy()
                // The looper is drained several times with real pauses, so work posted during
                // destroy runs before tearDown cancels the scope.
                repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(40) }
            }
        }
    }

    /**
     * single fails unless exactly one level of the site's only building has this index. The
     * location is reported as indoor and active, with an accuracy of 2.0.
     */
    private fun walkTo(lat: Double, lon: Double, level: Int) {
        val pointr = Pointr.getPointr()!!
        val levels = pointr.siteManager.getSite("site-hq")!!.buildings.single().levels
        pointr.pointrDebug.simulateLocation(CalculatedLocation(lat, lon, level = levels.single { it.index == level },
            locationType = CalculatedLocation.LocationType.INDOOR, locationState = CalculatedLocation.LocationState.ACTIVE, accuracy = 2.0))
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Gives up after 20 seconds, naming what it waited for. Each round lets 20 ms of looper
        // time come due and sleeps 20 ms of real time.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun text(parent: View, id: Int) = parent.findViewById<TextView>(id).text.toString()

    @Test
    fun aRouteToAPoiShowsItsSummaryThenTurnByTurnDirectionsUntilArrival() = onScreen { widget ->
        val binding = widget.mapWidgetBinding!!
        val site = Pointr.getPointr()!!.siteManager.getSite("site-hq")!!
        // single fails unless exactly one poi of the site has that name.
        val meetingRoom = Pointr.getPointr()!!.poiManager.getPois(site)!!.poiList.single { it.name == "Meeting Room 1" }

        // the directions action of a poi: the summary of the walk there
        widget.showRouteSummary(meetingRoom)
        waitFor("the route summary") { text(binding.routeSummaryView, R.id.titleText) == "Meeting Room 1" }
        waitFor("the summary sheet") { binding.routeSummaryView.isExpandedOrPeeking() }

        // its navigate button starts the session: the first instruction is the corner by the cafe
        binding.routeSummaryView.findViewById<View>(R.id.navigateButton).performClick()
        waitFor("turn-by-turn") { text(binding.pathFindingView, R.id.messageText) == "Turn left" }
        // The navigation footer names the destination, while messageText holds the current
        // instruction.
        assertEquals("Meeting Room 1", text(binding.pathFindingView.binding.navigationFooter, R.id.titleText))

        walkTo(51.50030, -0.11980, 0) // at the foot of the stairs
        waitFor("the stairs") { text(binding.pathFindingView, R.id.messageText) == "Take the stairs up to First Floor" }
        walkTo(51.50030, -0.11960, 1) // at the meeting room
        waitFor("the arrival") { text(binding.pathFindingView, R.id.messageText) == "You have arrived" }
        assertEquals(true, binding.pathFindingView.isDestinationReached)
    }

    @Test
    fun aPathfindingDeepLinkShowsTheRouteToItsPoiOrSaysItIsNotThere() = onScreen { widget ->
        val binding = widget.mapWidgetBinding!!
        var result: String? = "pending"
        widget.performDeepLinkAction(PTRDeepLinkPathfindingAction(PTRDeepLinkPoiLocation(1, "p-cafe")), PTRMapAnimationType.none) { result = it }
        waitFor("the deep link's route") { result != "pending" }
        assertEquals(null, result)
        waitFor("turn-by-turn") { text(binding.pathFindingView, R.id.messageText) == "Follow the line to your destination" }
        assertEquals("Cafe", text(binding.pathFindingView.binding.navigationFooter, R.id.titleText))

        // a poi the site lacks: no route, the caller hears why (the site shown in its place may answer too, in either order)
        val missing = java.util.concurrent.CopyOnWriteArrayList<String?>()
        // Answers can come from the site shown in the poi's place as well as from the link,
        // possibly on other threads, so all of them are collected.
        widget.performDeepLinkAction(PTRDeepLinkPathfindingAction(PTRDeepLinkPoiLocation(1, "p-gone")), PTRMapAnimationType.none) { missing += it }
        waitFor("the deep link's error") { "NoPoi" in missing }
    }
}
