/*
 * Drives the data client end to end against the local building-services server from HbsClientTest.
 * Each test builds the client, which first waits for the flag download, then makes a call and
 * checks the mapped response, the cache files left in the app's cache directory and the requests
 * the server recorded. Cache files start with IN, SU or OC followed by organisation and facility,
 * and that prefix shows which kind of call wrote them. Requests whose fields are null, such as an
 * absent groupBy, are still accepted.
 */
package fms.hbs.network

import android.content.Context
import android.net.ConnectivityManager
import fms.hbs.network.exception.InvalidAppTypeException
import fms.hbs.network.exception.InvalidEnvException
import fms.hbs.network.main.HBDataProvider
import fms.hbs.network.model.HBIndoorClimateForDateReq
import fms.hbs.network.model.HBIndoorClimateReq
import fms.hbs.network.model.HBOccupantReq
import fms.hbs.network.model.HBRecentReq
import fms.hbs.network.model.HBSErrorType
import fms.hbs.network.model.HBSpaceUtilizationForDateReq
import fms.hbs.network.model.HBSpaceUtilizationReq
import fms.hbs.network.type.HBSApplicationType
import fms.hbs.network.type.HBSEnvironmentType
import java.io.File
import java.time.Instant
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HBDataProviderTest : HbsClientTest() {

    /** The client's cache files (the app keeps others there too, such as its databases' lock files). */
    private fun cacheFiles() = app.cacheDir.list().orEmpty().filter { it.matches(Regex("(IN|SU|OC)_.*")) }

    @Test
    fun `build needs app type and environment, and stores the flags per environment`() {
        // An environment without an app type is refused.
        assertThrows(InvalidAppTypeException::class.java) {
            HBDataProvider.Builder(app).withEnv(HBSEnvironmentType.DEV).build()
        }
        // An app type without an environment is refused with a different exception.
        assertThrows(InvalidEnvException::class.java) {
            HBDataProvider.Builder(app).withAppType(HBSApplicationType.SINE).build()
        }
        // Each build waits until the flags for its environment are stored, so both preference
        // files exist before the reads below.
        build()
        build("production")
        // The base flag serves "1.0.0" in test and "9.0.0" in production, which shows that each
        // environment has its own file.
        assertEquals("1.0.0", app.getSharedPreferences(flagFile("test"), 0).getString(MIN_VERSION, null))
        assertEquals("9.0.0", app.getSharedPreferences(flagFile("production"), 0).getString(MIN_VERSION, null))
    }

    @Test
    fun `indoor climate for a time is scored per zone and cached`() = runBlocking {
        // Date.from(latest) asks for the now-5 scoring.
        val resp = build().getIndoorClimate(HBIndoorClimateReq("zone", Date.from(latest), TOKEN, FAC, ORG))

        assertNull(resp.error)
        // The indexes follow from the fixed readings in the base class, so changing those readings
        // changes these numbers.
        assertEquals(listOf("North" to 95, "South" to 52), resp.data!!.map { it.zoneName to it.index })
        assertEquals(80, resp.data!![0].co2Index)
        // A point-in-time climate call leaves an IN file for this organisation and facility.
        assertTrue(cacheFiles().any { it.startsWith("IN_${ORG}_${FAC}_") })
    }

    @Test
    fun `indoor climate for a date range gives each scoring in it and is not cached`() = runBlocking {
        // The window from now-20 to now holds both scorings, at now-15 and at now-5.
        val resp = build().getIndoorClimateForDateRange(
            HBIndoorClimateForDateReq(minutesAgo(20), minutesAgo(0), null, TOKEN, FAC, ORG)
        )

        assertNull(resp.error)
        // Timestamps come back as UTC ISO-8601 strings, the form Instant.toString gives, oldest
        // first.
        assertEquals(listOf(minutesAgo(15), minutesAgo(5)).map { it.toInstant().toString() }, resp.data!!.map { it.timeStamp })
        assertEquals(73, resp.data!![1].index)
        // Range calls write no cache file.
        assertTrue(cacheFiles().isEmpty())
    }

    @Test
    fun `space utilisation for a time and for a range count the occupants`() = runBlocking {
        build()
        val now = provider.getSafeSpaceUtilization(HBSpaceUtilizationReq(null, Date.from(latest), TOKEN, FAC, ORG))
        val range = provider.getSafeSpaceUtilizationForDateRange(
            HBSpaceUtilizationForDateReq("zone", minutesAgo(20), minutesAgo(0), TOKEN, FAC, ORG)
        )

        // The raw value is the sum of both zones' occupants at now-5: North 12+5=17 plus South 3
        // gives 20.
        assertEquals(20, now.data!!.single().rawValue)
        assertEquals(40, now.data!!.single().occupancyLevelIndex)
        // Grouped by zone over the window: North 27 and South 3 at now-15, then North 17 and South
        // 3 at now-5.
        assertEquals(listOf(27, 3, 17, 3), range.data!!.map { it.rawValue })
        assertTrue(cacheFiles().any { it.startsWith("SU_${ORG}_${FAC}_") })
    }

    @Test
    fun `recent timestamp is the latest scoring, and a failed call reports code -2`() = runBlocking {
        build()
        val resp = provider.getRecentTimestamp(HBRecentReq(TOKEN, FAC, ORG))
        // The recent timestamp is the time of the latest reading, now-5.
        assertEquals(Date.from(latest), resp.data!!.single().timeStamp)

        // With the server closed the call fails on the transport, and the client reports it as
        // UNKNOWN with code -2.
        server.close()
        val failed = provider.getRecentTimestamp(HBRecentReq(TOKEN, FAC, ORG))
        assertEquals(HBSErrorType.UNKNOWN, failed.error!!.errorType)
        assertEquals(-2, failed.error!!.statusCode)
    }

    @Test
    fun `occupant view joins the recent climate index and occupancy, and is cached`() = runBlocking {
        // HBOccupantReq takes organisation, facility, then token, unlike the other requests, which
        // put the token first.
        val resp = build().getOccupantView(HBOccupantReq("zone", ORG, FAC, TOKEN))

        assertNull(resp.error)
        // The climate index 95 matches North's point-in-time score, and the space index 20 matches
        // the summed occupancy.
        assertEquals(95, resp.data!!.indoorClimateIndex!!.data)
        assertEquals(20, resp.data!!.spaceIndex!!.data)
        assertEquals(latest.toString(), resp.data!!.timeStamp!!.data)
        assertTrue(cacheFiles().any { it.startsWith("OC_${ORG}_${FAC}_") })

        // The OC file is deleted so the next call cannot be answered from the cache.
        File(app.cacheDir, cacheFiles().first { it.startsWith("OC_") }).delete()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network means offline, so the call gives INTERNET_ERROR with code -4.
        shadowOf(cm).setActiveNetworkInfo(null)
        val offline = provider.getOccupantView(HBOccupantReq("zone", ORG, FAC, TOKEN))
        assertEquals(HBSErrorType.INTERNET_ERROR, offline.error!!.errorType)
        assertEquals(-4, offline.error!!.statusCode)
    }

    @Test
    fun `requests carry the path, headers and UTC query the API expects`() = runBlocking {
        val zone = TimeZone.getDefault()
        // A default zone away from UTC proves that the query times are formatted in UTC and not in
        // local time; the finally block restores the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            build().setApiKey("key-9")
            provider.getSafeSpaceUtilizationForDateRange(HBSpaceUtilizationForDateReq(
                "zone", Date.from(Instant.parse("2026-03-01T09:30:00Z")), Date.from(Instant.parse("2026-03-01T10:00:05Z")),
                TOKEN, FAC, ORG
            ))
        } finally {
            TimeZone.setDefault(zone)
        }
        // Flag requests use other paths, so exactly one data request is left.
        val request = dataRequests().single()
        assertEquals("/api/v1/safespaceutilization/summary", request.path)
        assertEquals(
            mapOf("groupBy" to "zone", "StartTime" to "2026-03-01T09:30:00Z", "EndTime" to "2026-03-01T10:00:05Z"),
            request.query
        )
        assertEquals(
            listOf(FAC, ORG, "key-9", "Bearer $TOKEN"),
            listOf("facilities", "organizationid", "apikey", "authorization").map { request.headers[it] }
        )
    }
}
