/*
 * Drives the map widget fragment inside a Robolectric activity, on an engine built through
 * PointrClient, and checks what it shows and how it reacts to level taps, search, poi details, a
 * back-stack round trip, onboarding and parcel restoration. Most tests go through onScreen, which
 * builds the client, hosts the widget in a fresh activity inside withManagers, runs the test body
 * and then tears the activity down. After that, tearDown cancels the shared scope and clears the
 * global Pointr instance. waitFor advances the main looper in real time, so engine and UI work
 * have landed before a check runs. showVenue has to come first in any test that reads levels,
 * search or details.
 */
package com.brabevel.core.map.views

import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.qualerex.pointr.PointrClient
import co.qualerex.pointr.PointrSettings
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.PointrEnvironment
import com.brabevel.core.map.views.level_selector.LevelView
import com.brabevel.core.map.viewmodels.PTRMapOnBoardingConfiguration
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The map widget on a screen, on the engine the app runs through PointrClient, with the stand-in
 * venue (one building, levels G and 1).
 */
@RunWith(RobolectricTestRunner::class)
class PTRMapWidgetFragmentTest {

    /**
     * Used by each client a test builds. The SupervisorJob keeps one failing child from cancelling
     * the others, and tearDown cancels the whole scope after each test.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun tearDown() {
        // The scope is cancelled before the global instance is stopped and cleared, so the next
        // test finds Pointr.pointr null.
        appScope.cancel()
        Pointr.pointr?.stop()
        Pointr.pointr = null
    }

    /**
     * Hosts a widget built from configuration in a new activity and returns whatever block
     * returns. runBlocking holds the test thread until withManagers and block have both finished.
     */
    private fun <T> onScreen(
        configuration: PTRMapWidgetConfiguration = PTRMapWidgetConfiguration(),
        block: (AppCompatActivity, PTRMapWidgetFragment) -> T
    ): T = runBlocking {
        Pointr.pointr = null
        val client = PointrClient(
            RuntimeEnvironment.getApplication(),
            PointrSettings(multiplatform.NativeCore.beginBehindLicenceCheck("client"), "", "http://127.0.0.1", PointrEnvironment.PROD),
            Dispatchers.Default,
            appScope
        )
        client.withManagers {
            val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
            val activity = controller.get()
            val container = FrameLayout(activity).apply { id = View.generateViewId() }
            activity.setContentView(container)
            // show adds the fragment to the container by its id. executePendingTransactions runs
            // that commit at once, so the widget's view and mapWidgetBinding exist before block
            // reads them.
            val widget = PTRMapWidgetFragment.newInstance(configuration).show(activity.supportFragmentManager, container.id)
            activity.supportFragmentManager.executePendingTransactions()
            try {
                block(activity, widget)
            } finally {
                // Taking the activity through pause, stop and destroy runs the widget's lifecycle
                // callbacks before the looper is drained below.
                controller.pause().stop().destroy()
                // The camera loop ends at its next tick, which runs on this looper.
                repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(40) }
            }
        }
    }

    /**
     * Polls condition about every 20 ms for up to 20 seconds and fails with the name of what was
     * awaited. Each round runs the main looper's due callbacks, then sleeps so background threads
     * can move on.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The clock moves with real time, so delayed work (the search's typing pause) comes due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * Collects the texts of visible LevelViews, depth first and in child order. Hidden rows are
     * left out, so a collapsed selector yields only its selected level, for example listOf("G").
     */
    private fun levelTexts(view: View): List<String> = when (view) {
        is LevelView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { levelTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Shows the venue's site, then its one building, as the app and a focus on the building do. */
    private fun showVenue(widget: PTRMapWidgetFragment) {
        // Starts as a marker that is neither null nor an error message, because the callback
        // reports success as null. The wait ends once the callback replaces it.
        var done: String? = "pending"
        widget.showSite("site-hq", PTRMapAnimationType.none) { error -> done = error }
        waitFor("the site") { done != "pending" }
        assertEquals(null, done)

        // single() fails unless the site has exactly one building.
        val building = Pointr.getPointr()!!.siteManager.getSite("site-hq")!!.buildings.single()
        done = "pending"
        widget.showBuilding(building, PTRMapAnimationType.none) { error -> done = error }
        waitFor("the building") { done != "pending" }
        assertEquals(null, done)
    }

    @Test
    fun showsTheSiteWithItsLevelsAndTheSelectorChangesLevel() = onScreen { _, widget ->
        showVenue(widget)

        // Expects the collapsed selector to show only G and the expanded list to show 1 above G.
        // Tapping 1 must move the widget to level index 1.
        val selector = widget.mapWidgetBinding!!.levelSelectorView
        waitFor("the selected level") { selector.selectedLevelModel != null && selector.isShown }
        assertEquals("Main Building", widget.getBuilding()?.title)
        assertEquals(listOf("G"), levelTexts(selector))

        // A tap on the selector lists the building's levels, top floor first.
        tap(selector.findViewsWithText(listOf("G")).first())
        waitFor("the level list") { selector.isLevelSelectorViewExpanded }
        assertEquals(listOf("1", "G"), levelTexts(selector))

        tap(selector.findViewsWithText(listOf("1")).first())
        waitFor("level 1") { widget.getLevel()?.index == 1 }
        assertTrue(levelTexts(selector).contains("1"))
    }

    /**
     * Replacing the widget and then popping the back stack destroys its view and builds a new one,
     * while the fragment object stays the same. The selector is therefore read from the fresh
     * binding.
     */
    @Test
    fun aWidgetBackFromTheBackStackShowsTheSiteWithItsLevelsAgain() = onScreen { activity, widget ->
        showVenue(widget)
        // another screen takes the widget's place, then the back button brings the widget's view back
        val container = (widget.requireView().parent as View).id
        activity.supportFragmentManager.beginTransaction().replace(container, androidx.fragment.app.Fragment()).addToBackStack(null).commit()
        activity.supportFragmentManager.executePendingTransactions()
        activity.supportFragmentManager.popBackStack()
        activity.supportFragmentManager.executePendingTransactions()

        showVenue(widget)
        val selector = widget.mapWidgetBinding!!.levelSelectorView
        waitFor("the selected level") { selector.selectedLevelModel != null && selector.isShown }
        assertEquals("Main Building", widget.getBuilding()?.title)
        assertEquals(listOf("G"), levelTexts(selector))
    }

    @Test
    fun searchNarrowsTheSitesPoisByKeyword() = onScreen { _, widget ->
        showVenue(widget)
        val search = widget.searchFragment!!
        // The search fragment's binding exists only once its view has been created, so it is
        // awaited before use.
        waitFor("the search view") { search.searchBinding != null }
        val binding = search.searchBinding!!
        // the map's search button opens the search sheet
        widget.mapWidgetBinding!!.searchButton.performClick()
        waitFor("the search sheet") { search.view?.isShown == true && search.isExpanded() }

        // The whole site is listed first; a search narrows it to the poi with that keyword.
        waitFor("the site's pois") { search.searchAdapter.items.size == 3 }
        // Typing is what starts the search. Its results arrive after the typing pause, which
        // waitFor's looper advances let come due.
        binding.searchViewEt.setText("coffee")
        waitFor("the results for coffee") {
            // Any row that is not a PoiViewModel maps to null, so an extra row of another kind
            // makes the lists differ.
            search.searchAdapter.items.map { (it as? SearchItemViewModel.PoiViewModel)?.poi?.name } == listOf("Cafe")
        }
    }

    @Test
    fun aTappedSearchResultOpensThePoisDetails() = onScreen { activity, widget ->
        showVenue(widget)
        val search = widget.searchFragment!!
        waitFor("the search view") { search.searchBinding != null }
        val list = search.searchBinding!!.searchList
        search.searchBinding!!.searchViewEt.setText("coffee")
        waitFor("the cafe's row") { search.searchAdapter.items.size == 1 }
        // the row as the list builds it
        val row = search.searchAdapter.getGroupView(0, false, null, list)!!
        assertEquals("Cafe", row.findViewById<TextView>(R.id.poiNameText).text.toString())
        row.findViewById<View>(R.id.poiRow).performClick()

        val details = widget.mapWidgetBinding!!.poiDetailsView
        val title = details.findViewById<TextView>(R.id.poiDetailsTitleText)
        waitFor("the cafe's details") { title.text.toString() == "Cafe" }
        assertEquals("Cafe", details.poiDetailsModel?.poi?.name)
        // with the opening hours, reviews and actions the venue gives it
        val shown = listOf(R.id.openingHoursText, R.id.poiReviewText, R.id.poiDetailActionsRecyclerView)
        assertEquals(shown.map { View.VISIBLE }, shown.map { details.findViewById<View>(it).visibility })
        // its "Call" action dials the venue's number
        details.findViewById<ViewGroup>(R.id.poiDetailActionsRecyclerView).getChildAt(0).performClick()
        var dialled: android.content.Intent? = null
        // nextStartedActivity hands out each started intent once, so the first non-null one is
        // kept.
        waitFor("the call") { shadowOf(activity).nextStartedActivity?.also { dialled = it } != null }
        assertEquals(android.content.Intent.ACTION_DIAL to "tel:+442079460000", dialled!!.action to dialled!!.dataString)
        // its "Directions" works out the route from where the user stands; with no position there is none
        assertEquals(null, widget.dialog)
        details.findViewById<View>(R.id.poiDetailTakeMeThereCard).performClick()
        waitFor("the route's answer") { widget.dialog?.isShowing == true }
    }

    @Test
    fun aLevelTheBuildingLacksShowsItsSiteOnceAndReportsTheFailure() = onScreen { _, widget ->
        showVenue(widget)
        // CopyOnWriteArrayList, because the callback may run on a thread other than the test's.
        val results = java.util.concurrent.CopyOnWriteArrayList<String?>()
        widget.showLevel("site-hq", "bld-main", 7, PTRMapAnimationType.none, true) { results += it }
        waitFor("the site and the failure") { results.size >= 2 }
        // time for a second showing of the site, were there one
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20) }
        assertEquals(listOf(null), results.filter { it == null })
        assertEquals(1, results.count { it != null })
    }

    /**
     * With an onboarding configuration the widget opens a dialog first. Its options button
     * requests a permission, and the grant results passed back are all 0, which is
     * PERMISSION_GRANTED, before the venue is shown.
     */
    @Test
    fun theSiteShowsOnceTheOnboardingsPermissionRequestIsAnswered() = onScreen(
        PTRMapWidgetConfiguration().apply { onBoardingConfiguration = PTRMapOnBoardingConfiguration("Map", "https://example.com") }
    ) { activity, widget ->
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.view_options_button).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        showVenue(widget)
    }

    @Test
    fun aLocationDisabledConfigurationIsTheSameAfterTheWidgetIsRestored() {
        val configuration = PTRMapWidgetConfiguration.locationDisabledConfiguration().apply { isToastMessagesEnabled = false }
        val parcel = Parcel.obtain()
        parcel.writeParcelable(configuration, 0)
        // Reading must start where writing began, so the position is rewound first.
        parcel.setDataPosition(0)
        val restored = parcel.readParcelable<PTRMapWidgetConfiguration>(PTRMapWidgetConfiguration::class.java.classLoader)!!
        parcel.recycle()
        assertEquals(false, restored.isLocationEnabled)
        assertEquals(false, restored.isMapTrackingModeHandlerEnabled)
        assertEquals(false, restored.isToastMessagesEnabled)
    }

    /** A row of the level list takes the tap on its root, the selected level on itself. */
    private fun tap(view: View) {
        // A row with no listener of its own passes the tap to its parent, which holds the row's
        // listener.
        if (view.hasOnClickListeners()) view.performClick() else (view.parent as View).performClick()
    }

    /**
     * Returns, depth first, the visible LevelViews whose text equals one of texts.
     */
    private fun View.findViewsWithText(texts: List<String>): List<View> = when {
        this is LevelView && isShown && text.toString() in texts -> listOf(this)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).findViewsWithText(texts) }
        else -> emptyList()
    }
}
