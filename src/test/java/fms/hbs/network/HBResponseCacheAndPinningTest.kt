/*
 * Covers how the data client maps HTTP answers to error responses, how the flag API handler maps
 * its status codes, the response cache in the app's cache directory with its freshness window, and
 * certificate pinning with the debug-only host and pin settings. The climate() helper changes one
 * thing at a time (token, facility or time) to provoke each status, and dataRequests() counts the
 * calls that actually reached the server.
 */
package fms.hbs.network

import android.content.pm.ApplicationInfo
import fms.hbs.network.launchdarklyclient.util.LDErrorType
import fms.hbs.network.launchdarklyclient.util.LDResponseHandler
import fms.hbs.network.model.HBErrorResp
import fms.hbs.network.model.HBIndoorClimateReq
import fms.hbs.network.model.HBSErrorType
import fms.hbs.network.model.HBSpaceUtilizationReq
import fms.hbs.network.network.HBCacheUtil
import fms.hbs.network.network.HBSCertificateUtil
import fms.hbs.network.network.HBSURLUtil
import fms.hbs.network.type.HBSApiType
import fms.hbs.network.type.HBSApplicationType
import fms.hbs.network.type.HBSEnvironmentType
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HBResponseCacheAndPinningTest : HbsClientTest() {

    /**
     * The defaults make a request the server answers with data; each override breaks exactly one
     * part of it.
     */
    private fun climate(token: String = TOKEN, facilityId: String = FAC, minutes: Long = 5) =
        runBlocking { provider.getIndoorClimate(HBIndoorClimateReq(null, minutesAgo(minutes), token, facilityId, ORG)) }

    @Test
    fun `responses map to 204 no data, 401, 4xx with the reason and 5xx`() {
        // Caching is off so every call reaches the server and no cached answer hides a status.
        build().shouldDisableCaching(true)

        // Nothing was read 60 minutes back, so this is 204 NO_DATA.
        assertEquals(HBErrorResp(HBSErrorType.NO_DATA, "No data available for this request", 204), climate(minutes = 60).error)
        // An unknown token gives 401.
        assertEquals(HBErrorResp(HBSErrorType.UNAUTHORIZED, "Unauthorized", 401), climate(token = "other").error)
        // An unknown facility gives 404, and the server's reason text is kept as the message.
        assertEquals(HBErrorResp(HBSErrorType.BAD_REQUEST, "Not Found", 404), climate(facilityId = "fac2").error)
        // This makes the server answer 503.
        facility.down = true
        assertEquals(HBErrorResp(HBSErrorType.SERVER_ERROR, "Service Unavailable", 503), climate().error)
        // Error responses carry no data.
        assertNull(climate().data)
    }

    @Test
    fun `flag API answers map to their error types`() {
        // An empty body is enough because only the status code decides the type.
        val body = "".toResponseBody()
        // parseResponse returns a pair whose second part is the error.
        fun type(code: Int) = LDResponseHandler.parseResponse(Response.error<Any>(code, body)).second!!.errorType
        assertEquals(
            listOf(LDErrorType.UNAUTHORIZED, LDErrorType.FORBIDDEN, LDErrorType.INVALID_RESOURCE_ID,
                LDErrorType.RATE_LIMITED, LDErrorType.INVALID_REQUEST, LDErrorType.SERVER_ERROR),
            listOf(401, 403, 404, 429, 422, 502).map(::type)
        )
        // A success with a null body counts as NO_DATA.
        assertEquals(LDErrorType.NO_DATA, LDResponseHandler.parseResponse(Response.success<Any>(null)).second!!.errorType)
    }

    @Test
    fun `a fresh cached answer is served without a call, and disabling the cache skips it`() {
        build()
        val first = climate()
        // With no readings the server would answer 204, so an equal result and a single request
        // prove that the cache answered.
        facility.readings.clear()
        assertEquals(first, climate())
        assertEquals(1, dataRequests().size)

        // Turning caching off sends the call to the server, which now has no data.
        provider.shouldDisableCaching(true)
        assertEquals(204, climate().error!!.statusCode)
        assertEquals(2, dataRequests().size)
    }

    @Test
    fun `cache entries stay fresh for 30 minutes inclusive`() {
        build()
        // The cache time is the yyyyMMddHHmm digits read as a Long.
        val stamp = SimpleDateFormat("yyyyMMddHHmm", Locale.US)
        // isTimeExpired returns true while the entry is still fresh: 29 minutes old is true and 31
        // minutes old is false.
        assertTrue(HBCacheUtil.isTimeExpired(stamp.format(System.currentTimeMillis() - 29 * 60_000).toLong()))
        assertFalse(HBCacheUtil.isTimeExpired(stamp.format(System.currentTimeMillis() - 31 * 60_000).toLong()))

        // An answer for a time 40 minutes back is stored under that time, so it is stale at once.
        facility.readings += facility.readings.first().copy(time = minutesAgo(45).toInstant())
        // Both calls reach the server because the stored answer is already stale.
        repeat(2) {
            val old = runBlocking { provider.getSafeSpaceUtilization(HBSpaceUtilizationReq(null, minutesAgo(40), TOKEN, FAC, ORG)) }
            assertEquals(27, old.data!!.single().rawValue)
        }
        // The file is still written, so being stale and not the lack of a file forced the second
        // request.
        assertTrue(app.cacheDir.list()!!.any { it.startsWith("SU_") })
        assertEquals(2, dataRequests().size)
    }

    @Test
    fun `a host whose chain does not match two pinned certificates is refused`() {
        // Only the CA is pinned, so one certificate matches and the call fails with code -2.
        System.setProperty("hbs.finger.prints", server.fingerprint(server.caCertificate))
        build()

        val resp = climate()
        assertEquals(HBErrorResp(HBSErrorType.UNKNOWN, "Certificate match count is less then 2", -2), resp.error)
    }

    @Test
    fun `a release build ignores the host and pin settings`() {
        // Clearing the debuggable flag makes the client ignore the system properties set in the
        // base class.
        app.applicationInfo.flags = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        // The local chain no longer matches the pins used in release.
        assertFalse(HBSCertificateUtil.verify(listOf(server.leafCertificate, server.caCertificate), HBSEnvironmentType.DEV))
        // The URL is not the local server's.
        assertFalse(HBSURLUtil.getUrl(HBSEnvironmentType.DEV, HBSApiType.INDOOR_CLIMATE, HBSApplicationType.FORGE_IAM).startsWith(server.baseUrl))
    }

    @Test
    fun `pinning passes with exactly two matching certificates`() {
        val leaf = server.leafCertificate
        val ca = server.caCertificate
        // Leaf and CA match, which gives two matches.
        assertTrue(HBSCertificateUtil.verify(listOf(leaf, ca), HBSEnvironmentType.PROD))
        // A duplicated CA makes three matches, which also fails, so the count must be exactly two.
        assertFalse(HBSCertificateUtil.verify(listOf(leaf, ca, ca), HBSEnvironmentType.PROD))
        assertFalse(HBSCertificateUtil.verify(listOf(leaf), HBSEnvironmentType.PROD))
        // An empty chain and a null chain both fail.
        assertFalse(HBSCertificateUtil.verify(emptyList(), HBSEnvironmentType.PROD))
        assertFalse(HBSCertificateUtil.verify(null, HBSEnvironmentType.PROD))
    }
}
