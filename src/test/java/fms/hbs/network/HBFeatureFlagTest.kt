/*
 * Tests the feature-flag side of the client. The flag client reads variations per environment from
 * the flags the local server serves, the minimum-version flag blocks data calls before any request
 * goes out, a per-version log message is logged at warn level, and versions are compared part by
 * part. Flags go into the inherited flags map before build(), which publishes them to the server
 * and waits until they are stored.
 */
package fms.hbs.network

import android.util.Log
import fms.hbs.backend.BuildingServicesServer.Flag
import fms.hbs.backend.BuildingServicesServer.Targeting
import fms.hbs.network.featuretoggles.HBSLaunchDarkly
import fms.hbs.network.launchdarklyclient.FMSLDClient
import fms.hbs.network.model.HBErrorResp
import fms.hbs.network.model.HBIndoorClimateForDateReq
import fms.hbs.network.model.HBIndoorClimateReq
import fms.hbs.network.model.HBOccupantReq
import fms.hbs.network.model.HBRecentReq
import fms.hbs.network.model.HBSErrorType
import fms.hbs.network.model.HBSpaceUtilizationReq
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HBFeatureFlagTest : HbsClientTest() {

    /**
     * Logs are read by this tag and then filtered by level in logs().
     */
    private val tag = "fms.hbs.network.HBS-Android-SDK"
    private val show = "ops-ShowLDLogMessage"
    private val log = "ops-LogMessageForSDKVersion"
    /**
     * Messages are keyed by SDK version; with the current version 1.1.0 only the "1.1" entry is
     * used.
     */
    private val message = mapOf("logMessage" to mapOf("1.1" to "Update soon", "1.0" to "Too old"))

    private fun logs(level: Int) = ShadowLog.getLogsForTag(tag).filter { it.type == level }.map { it.msg }

    @Test
    fun `flags are read per environment, served by on or off state`() {
        // Off in "test": the off variation (false) is served; on in "production": the fallthrough (true).
        flags[show] = Flag(show, listOf(true, false), mapOf("test" to Targeting(false, 0, 1), "production" to Targeting(true, 0, 1)))
        // The production value is never read because these tests use the "test" environment.
        flags[log] = flag(log, message, "not used")
        build()
        // A separate flag client, built with the project key from resources, reads the same stored
        // flags.
        val client = FMSLDClient.Builder(app, app.getString(R.string.ld_project_key)).build()

        // The flag is off in test, so the off variation (false) wins over the default true.
        assertFalse(client.boolVariation(show, true, "test"))
        assertTrue(client.boolVariation(show, false, "production"))
        assertEquals("Update soon", client.jsonValueVariation(log, "test").asJsonObject["logMessage"].asJsonObject["1.1"].asString)
        // The stored "1.0.0" wins over the default passed.
        assertEquals("1.0.0", client.stringVariation(MIN_VERSION, "1.1.0", "test"))
        // A key with no flag returns the default.
        assertEquals("none", client.stringVariation("ops-Unknown", "none", "test"))
        assertTrue(client.boolVariation(show, true))
    }

    @Test
    fun `an SDK older than the flag's minimum version gets no data`() = runBlocking {
        // The minimum in test, 1.2.0, is above the current 1.1.0, so the SDK is invalid.
        flags[MIN_VERSION] = flag(MIN_VERSION, "1.2.0", "1.0.0")
        build()
        // Every blocked call returns this same error, with code -3.
        val invalid = HBErrorResp(HBSErrorType.INVALID_SDK_VERSION, "Unsupported SDK version", -3)

        assertEquals(invalid, provider.getIndoorClimate(HBIndoorClimateReq(null, minutesAgo(5), TOKEN, FAC, ORG)).error)
        assertEquals(invalid, provider.getIndoorClimateForDateRange(
            HBIndoorClimateForDateReq(minutesAgo(20), minutesAgo(0), null, TOKEN, FAC, ORG)).error)
        assertEquals(invalid, provider.getSafeSpaceUtilization(HBSpaceUtilizationReq(null, minutesAgo(5), TOKEN, FAC, ORG)).error)
        assertEquals(invalid, provider.getRecentTimestamp(HBRecentReq(TOKEN, FAC, ORG)).error)
        assertEquals(invalid, provider.getOccupantView(HBOccupantReq(null, ORG, FAC, TOKEN)).error)
        // No data request reached the server, so the check runs before the network.
        assertTrue(dataRequests().isEmpty())
        assertTrue(logs(Log.ERROR).contains("Min Supported Version: 1.2.0 and current version: 1.1.0"))
    }

    @Test
    fun `the flag's log message for this SDK version is logged with each call`() = runBlocking {
        flags[show] = flag(show, true, false)
        flags[log] = flag(log, message, "not used")
        build()

        val resp = provider.getRecentTimestamp(HBRecentReq(TOKEN, FAC, ORG))
        assertNull(resp.error)
        // The message is logged once as "version - message" at warn level.
        assertEquals(listOf("1.1 - Update soon"), logs(Log.WARN))
    }

    @Test
    fun `without the flag service the SDK stays valid on its defaults`() = runBlocking {
        server.flagSessionKey = "another key"
        // With env null, build waits only for a flag request to arrive and not for stored flags,
        // because none will be stored.
        build(env = null)

        assertNull(provider.getRecentTimestamp(HBRecentReq(TOKEN, FAC, ORG)).error)
        // Nothing was stored for test, yet the call above still succeeded.
        assertTrue(app.getSharedPreferences(flagFile("test"), 0).all.isEmpty())
    }

    @Test
    fun `versions compare by major, minor, then patch, and 0_0_0 turns the check off`() {
        val current = "1.1.0"
        // A minimum of 0.0.0 always passes.
        assertTrue(HBSLaunchDarkly.isValidSDK(current, "0.0.0"))
        // Minor is compared before patch: 1.0.9 is below 1.1.0.
        assertTrue(HBSLaunchDarkly.isValidSDK(current, "1.0.9"))
        // A missing patch counts as 0, and an equal version passes.
        assertTrue(HBSLaunchDarkly.isValidSDK(current, "1.1"))
        // A patch one above the current version fails.
        assertFalse(HBSLaunchDarkly.isValidSDK(current, "1.1.1"))
        // A lone major above the current one fails.
        assertFalse(HBSLaunchDarkly.isValidSDK(current, "2"))
        // With a non-numeric minor the check still passes here.
        assertTrue(HBSLaunchDarkly.isValidSDK(current, "1.x.5"))
        // Missing parts are filled with 0: "2.5" becomes 2, 5, 0.
        assertEquals(Triple(2, 5, 0), HBSLaunchDarkly.extractVersion("2.5"))
    }
}
