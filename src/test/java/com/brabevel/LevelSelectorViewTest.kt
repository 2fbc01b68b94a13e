/*
 * Builds a LevelSelectorView outside any map and feeds it the levels that PointrClient's site
 * manager reports for "site-hq". It then records the events the view announces to its listener.
 * The test checks the collapsed label, expansion, the top-first order of rows, and the click and
 * selection events from a row tap. The advertiser is handed over through a WeakReference, so the
 * test keeps its own strong reference for the test's whole run.
 */
package com.brabevel

import android.view.ViewGroup
import co.qualerex.pointr.PointrClient
import co.qualerex.pointr.PointrSettings
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.PointrEnvironment
import com.brabevel.core.map.models.events_listeners.LevelSelectorEventListener
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.level_selector.LevelSelectorView
import com.brabevel.core.map.views.level_selector.LevelView
import com.brabevel.core.util.PTRAdvertiserImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference

/**
 * The map's level selector, fed the levels of the stand-in venue's building as the engine the app
 * runs through PointrClient gives them.
 */
@RunWith(RobolectricTestRunner::class)
class LevelSelectorViewTest {

    /**
     * This scope is handed to PointrClient and cancelled in tearDown, ending any work the client
     * started in it.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun tearDown() {
        // Stops and clears the static engine, so the next test builds a fresh one instead of
        // inheriting this one.
        appScope.cancel()
        Pointr.pointr?.stop()
        Pointr.pointr = null
    }

    @Test
    fun theSelectorListsTheLevelsTopFirstAndTellsWhichOneWasPicked() {
        // Clears any engine left by another test class before the client creates its own.
        Pointr.pointr = null
        val client = PointrClient(
            RuntimeEnvironment.getApplication(),
            PointrSettings(multiplatform.NativeCore.beginBehindLicenceCheck("client"), "", "http://127.0.0.1", PointrEnvironment.PROD),
            Dispatchers.Default,
            appScope
        )
        val levels = runBlocking {
            // withManagers suspends until the engine's managers are ready. !! and single() fail if
            // the site is missing or has more than one building.
            client.withManagers { it.siteManager.getSite("site-hq")!!.buildings.single().levels }
        }
        val events = mutableListOf<String>()
        // The local reference keeps the advertiser reachable while the view holds it only weakly.
        val advertiser = PTRAdvertiserImpl<PTRListener>().apply {
            addListener(object : LevelSelectorEventListener {
                override fun onLevelSelected(levelSelectorView: LevelSelectorView, levelViewModel: LevelViewModel) {
                    events += "selected ${levelViewModel.level.index}"
                }

                override fun onLevelSelectorClicked(levelSelectorView: LevelSelectorView) {
                    events += "clicked"
                }
            })
        }
        val selector = LevelSelectorView(RuntimeEnvironment.getApplication())
        selector.advertiser = WeakReference(advertiser)
        // The selected model is the level with index 0. The list marks that same level as the
        // user's level.
        val ground = LevelViewModel(levels.single { it.index == 0 }, isUserLevel = true, isLocationActive = true)
        selector.updateLevelsList(levels.map { LevelViewModel(it, it.index == 0, true) })
        selector.setSelectedLevelModel(ground)

        // collapsed: only the selected level shows, and a tap asks to expand
        val collapsed = selector.getChildAt(1) as LevelView
        // Only the selected ground level is shown collapsed, with its letter followed by a bullet
        // character.
        assertEquals("G \u2022", collapsed.text.toString())
        // This click produces the "clicked" event. Expansion itself is requested by the next call.
        collapsed.performClick()
        selector.expandSelections()
        assertTrue(selector.isLevelSelectorViewExpanded)

        // Child 0 holds the rows, and each row's first child is a LevelView. Indices [1, 0] show
        // the upper level listed first.
        val rows = selector.getChildAt(0) as ViewGroup
        val shown = (0 until rows.childCount).map { (rows.getChildAt(it) as ViewGroup).getChildAt(0) as LevelView }
        assertEquals(listOf(1, 0), shown.map { it.model!!.level.index })
        // Tapping the first row, level 1, adds "selected 1" after the earlier "clicked".
        rows.getChildAt(0).performClick()

        assertEquals(listOf("clicked", "selected 1"), events)
        selector.collapseSelections()
        assertFalse(selector.isLevelSelectorViewExpanded)
    }
}
