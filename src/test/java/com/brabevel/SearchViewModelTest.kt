/*
 * Runs SearchViewModel over "site-hq" once PointrClient has loaded the site's data. It checks name
 * and keyword search, the message for no match, and that a result row survives a Parcel round
 * trip. atTheVenue builds the client, loads the site's data inside withManagers and passes the
 * site and a new model to the test body. awaitResults clears the results LiveData, starts a search
 * and pumps the main looper until a value arrives.
 */
package com.brabevel

import android.os.Looper
import android.os.Parcel
import co.qualerex.pointr.PointrClient
import co.qualerex.pointr.PointrSettings
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.PointrEnvironment
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.viewmodels.search.SearchViewModel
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The map's POI search: the search screen's view model on the engine the app runs through
 * PointrClient, with the stand-in venue.
 */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {

    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun tearDown() {
        appScope.cancel()
        Pointr.pointr?.stop()
        Pointr.pointr = null
    }

    private fun awaitResults(model: SearchViewModel, search: () -> Unit): List<SearchItemViewModel> {
        // Clearing first means an earlier search's results cannot be taken for this one.
        model.searchResultsLiveData.value = null
        search()
        // The wait allows 10 s. After that, !! throws if no results arrived.
        val deadline = System.currentTimeMillis() + 10000
        while (model.searchResultsLiveData.value == null && System.currentTimeMillis() < deadline) {
            // Idling the main looper delivers values posted from the engine's threads to the
            // LiveData.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return model.searchResultsLiveData.value!!
    }

    /** Runs [block] with a search model over the stand-in venue's site, as the map's search screen gets it. */
    private fun atTheVenue(block: (Site, SearchViewModel) -> Unit) {
        // Drops any engine left by another test before this client creates its own.
        Pointr.pointr = null
        val client = PointrClient(
            RuntimeEnvironment.getApplication(),
            PointrSettings(multiplatform.NativeCore.beginBehindLicenceCheck("client"), "", "http://127.0.0.1", PointrEnvironment.PROD),
            Dispatchers.Default,
            appScope
        )
        runBlocking {
            client.withManagers { managers ->
                val site = managers.siteManager.getSite("site-hq")!!
                // The data is loaded before the model is created and handed to the test body.
                managers.dataManager.loadDataForSite(site, true)
                val model = SearchViewModel()
                block(site, model)
            }
        }
    }

    @Test
    fun searchFindsPoisByNameOrKeywordAndSaysWhenNothingMatches() = atTheVenue { site, model ->
        val all = awaitResults(model) { model.setSite(site) }
        assertEquals(setOf("Reception", "Cafe", "Meeting Room 1"), all.map { it.getName() }.toSet())

        // "coffee" is not in any POI name, yet it finds Cafe, so matching covers keywords as well
        // as names.
        val coffee = awaitResults(model) { model.searchForText("coffee") }
        assertEquals(listOf("Cafe"), coffee.map { it.getName() })
        assertTrue(coffee.single() is SearchItemViewModel.PoiViewModel)

        val none = awaitResults(model) { model.searchForText("swimming pool") }
        assertTrue(none.isEmpty())
        // The message LiveData holds a string resource id, here the no-POI-found text.
        assertEquals(R.string.search_info_no_poi_found, model.uiMessageLiveData.value)
    }

    @Test
    fun aSearchResultRowComesBackWholeFromItsSavedState() = atTheVenue { site, model ->
        awaitResults(model) { model.setSite(site) }
        val row = awaitResults(model) { model.searchForText("coffee") }.single()

        // The row is written with flags 0, and the position is rewound to 0 before reading. It is
        // read back with SearchItemViewModel's class loader, and the equality check relies on the
        // row type's equals.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(row, 0)
        parcel.setDataPosition(0)
        val restored = parcel.readParcelable<SearchItemViewModel>(SearchItemViewModel::class.java.classLoader)
        parcel.recycle()
        assertEquals(row, restored)
    }
}
