/*
 * Looks up levels, buildings, POIs and categories by identifier through MapWidgetDataManager,
 * which answers through callbacks. withEngine builds a PointrClient and runs each test body inside
 * withManagers, so the engine's managers exist while lookups run. lookup and the futures turn
 * callbacks into blocking results with a 20 s limit. Unknown identifiers and an empty category
 * name must come back with specific ErrorCause values and no item.
 */
package com.brabevel

import co.qualerex.pointr.PointrClient
import co.qualerex.pointr.PointrSettings
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.PointrEnvironment
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.poi.models.Poi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The map widget's lookups by id (as deep links and show calls make them), on the engine the app
 * runs through PointrClient, with the stand-in venue.
 */
@RunWith(RobolectricTestRunner::class)
class MapWidgetDataManagerTest {

    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Before
    fun setUp() {
        // Clears any engine left over so that withEngine's client starts its own.
        Pointr.pointr = null
    }

    @After
    fun tearDown() {
        appScope.cancel()
        Pointr.pointr?.stop()
        Pointr.pointr = null
    }

    /**
     * The test methods use this as their expression body. Their last statement is an assertion, so
     * T is Unit, which JUnit 4 requires of a test method.
     */
    private fun <T> withEngine(block: (MapWidgetDataManager) -> T): T = runBlocking {
        val client = PointrClient(
            RuntimeEnvironment.getApplication(),
            PointrSettings(multiplatform.NativeCore.beginBehindLicenceCheck("client"), "", "http://127.0.0.1", PointrEnvironment.PROD),
            Dispatchers.Default,
            appScope
        )
        client.withManagers { block(MapWidgetDataManager()) }
    }

    /**
     * Completes a future from the callback's site, item and error. get throws TimeoutException
     * after 20 s if the callback never runs.
     */
    private fun lookup(call: (CallbackTypes.SitePoiErrorAction) -> Unit): Triple<Site?, Any?, PTRBaseError?> {
        val result = CompletableFuture<Triple<Site?, Any?, PTRBaseError?>>()
        call { site, item, error -> result.complete(Triple(site, item, error)) }
        return result.get(20, TimeUnit.SECONDS)
    }

    @Test
    fun levelsAndPoisAreFoundByTheirIdentifiers() = withEngine { manager ->
        val level = CompletableFuture<List<Any?>>()
        // Asks for level index 1 of building "bld-main" in "site-hq". The four callback values go
        // into a list so they can be destructured below.
        manager.getLevelByBuildingIdentifier("site-hq", "bld-main", 1) { l, building, site, error ->
            level.complete(listOf(l, building, site, error))
        }
        val (l, building, site, error) = level.get(20, TimeUnit.SECONDS)
        assertNull(error)
        assertEquals(1, (l as Level).index)
        assertEquals("bld-main", (building as Building).externalIdentifier)
        assertEquals("site-hq", (site as Site).externalIdentifier)

        val (poiSite, poi, poiError) = lookup { manager.getPoiBySiteIdentifier("site-hq", "cafe", it) }
        assertNull(poiError)
        assertEquals("Cafe", (poi as Poi).name)
        assertEquals("site-hq", poiSite?.externalIdentifier)
    }

    @Test
    fun unknownItemsAndEmptyNamesReportTheirCause() = withEngine { manager ->
        assertEquals(
            ErrorCause.CouldntFetchBuilding,
            lookup { manager.getBuildingBySiteIdentifier("site-hq", "no-such-building", it) }.third?.cause
        )
        assertEquals(
            ErrorCause.CouldntFetchPoi,
            lookup { manager.getPoiBySiteIdentifier("site-hq", "no-such-poi", it) }.third?.cause
        )
        // The client set the static engine, so the site is read from it to pass a Site object to
        // getPoiCategory.
        val site = Pointr.getPointr()!!.siteManager.getSite("site-hq")!!
        // An empty category name yields no category and a CouldntFetchCategory error.
        val (_, category, error) = lookup { manager.getPoiCategory(site, "", it) }
        assertNull(category)
        assertEquals(ErrorCause.CouldntFetchCategory, error?.cause)
    }
}
