package co.qualerex.site

import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.NotificationIds
import co.qualerex.backend.Backend
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.location.Confidence
import co.qualerex.location.geofence.GeofenceReceiver
import co.qualerex.location.geofence.GeofenceState
import co.qualerex.pass.TransparentActivity
import com.google.android.gms.location.Geofence
import dagger.hilt.EntryPoints
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Notifications about visited sites nearby, and their actions, as geofence transitions bring them. */
@RunWith(RobolectricTestRunner::class)
class NearbyNotificationsTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val component = EntryPoints.get(context, SingletonComponent::class.java)
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))

    @Test
    fun dwellingNearAVisitedSiteOffersACheckInThatItsActionCarriesOut() {
        val user = visitedSite("near@example.com", "n1", -38.0, 152.0)
        val store = component.geofenceStore()
        await { store.find("n1") != null }
        store.nextTimeFor("n1", GeofenceState.DWELLING, Confidence.GOOD)

        context.sendBroadcast(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "n1", -38.0, 152.0))
        await { notifications.getNotification("n1", NotificationIds.nearby_notification) != null }

        // The user taps "Check in": the action opens the transparent screen, which hands on to the service.
        val action = notifications.getNotification("n1", NotificationIds.nearby_notification).actions[0]
        Robolectric.buildActivity(TransparentActivity::class.java, shadowOf(action.actionIntent).savedIntent).setup()
        runService(shadowOf(context).nextStartedService)

        await { backend.table("passes").values.any { it["site"] == "n1" && it["userId"] == user && it["status"] != "expired" } }
        assertEquals(null, notifications.getNotification("n1", NotificationIds.nearby_notification))
    }

    private fun runService(intent: Intent) {
        assertEquals(NotificationActionsIntentService::class.java.name, intent.component?.className)
        Robolectric.buildService(NotificationActionsIntentService::class.java, intent).create().startCommand(0, 1)
    }

    /** Logs in a user who held a pass at a site; returns the user's id. */
    private fun visitedSite(email: String, siteId: String, lat: Double, lng: Double): String {
        val user = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Sam", "Lee", "Acme")
        backend.table("sites")[siteId] = mutableMapOf<String, Any>("name" to "Site $siteId", "address" to "1 Quay St",
            "latitude" to lat, "longitude" to lng, "geoRadiusMeters" to 100, "workplaceUserIds" to emptyList<String>(),
            "visitorTypes" to listOf(mapOf("id" to "visitor", "name" to "Visitor", "color" to "mint", "active" to true,
                "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false)))
        backend.table("passes")["p-$siteId"] = mutableMapOf(
            "id" to "p-$siteId", "site" to siteId, "status" to "expired", "userId" to user.id, "firstName" to "Sam", "lastName" to "Lee",
            "siteDetails" to mapOf("name" to "Site $siteId", "address" to "1 Quay St", "latitude" to lat, "longitude" to lng,
                "geoRadiusMeters" to 100),
            "visitorTypeDetails" to mapOf("name" to "Visitor", "color" to "mint"), "visitorType" to "visitor",
            "startDate" to "2026-01-05T08:00:00Z", "expiresDate" to "2026-01-06T00:00:00Z",
        )
        runBlocking { component.authService().signInWithCredentials(Credentials(EmailAddress(email), Password("secret1"))) }
        return user.id
    }

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** A transition intent as Play services writes it into the receiver's PendingIntent. */
    private fun transition(type: Int, id: String, lat: Double, lng: Double): Intent {
        val fence = Geofence.Builder().setRequestId(id).setCircularRegion(lat, lng, 100f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(type).build()
        val parcel = Parcel.obtain()
        (fence as Parcelable).writeToParcel(parcel, 0)
        val bytes = parcel.marshall().also { parcel.recycle() }
        val location = Location("fused").apply {
            latitude = lat; longitude = lng; accuracy = 10f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        return Intent(context, GeofenceReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", type)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(bytes))
            .putExtra("com.google.android.location.intent.extra.triggering_location", location)
    }

    companion object {
        lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = Backend.start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
