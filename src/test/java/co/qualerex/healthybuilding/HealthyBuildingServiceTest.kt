package co.qualerex.healthybuilding

import co.qualerex.api.Widget
import fms.hbs.network.HbsClientTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** The dashboard's healthy-building score through the building-services client and its stand-in. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HealthyBuildingServiceTest : HbsClientTest() {
    private fun widget(facility: String) = Widget.HealthyBuildingScore(
        Widget.HealthyBuildingScore.Auth("oauth", "hbs", "read"), Widget.HealthyBuildingScore.Data(ORG, facility))

    @Test
    fun theWidgetsFacilityScoreComesFromTheOccupantView() = runBlocking {
        val service = HealthyBuildingService(build())
        val view = service.getOccupantView(widget(FAC), TOKEN)
        assertTrue(view.indoorClimateIndex!!.data in 0..100)
        assertEquals(latest.toString(), view.timeStamp!!.data)

        val rejected = assertThrows(ErrorResponseException::class.java) { runBlocking { service.getOccupantView(widget("fac2"), "not-a-token") } }
        assertTrue(rejected.message, rejected.message!!.startsWith("UNAUTHORIZED"))
    }
}
