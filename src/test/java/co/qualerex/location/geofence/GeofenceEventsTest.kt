/*
 * Checks geofence handling as the platform would trigger it. Tests write sites and past passes
 * into a backend started once per class and sign users in through the app's Hilt component. They
 * then send GeofenceReceiver broadcasts shaped like those Play services sends. Results are read
 * back from three places: the app's geofence store; the backend passes table, where check-ins and
 * check-outs appear with their sign-in or sign-out method; and the shadow notification manager,
 * where nearby and exit notices appear. Notification actions are followed by hand: the action's
 * intent starts TransparentActivity, which starts NotificationActionsIntentService, and the test
 * then creates and runs that service itself.
 */
package co.qualerex.location.geofence

import android.content.Intent
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import co.qualerex.location.Confidence
import com.google.android.gms.location.Geofence
import dagger.hilt.EntryPoints
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import backend.AuthEndpoints
import co.qualerex.backend.Backend
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.app.NotificationManager
import co.qualerex.NotificationIds
import co.qualerex.pass.TransparentActivity
import co.qualerex.site.NotificationActionsIntentService
import co.qualerex.site.checkin.CheckInTrigger
import org.robolectric.Robolectric
import org.junit.Rule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import co.qualerex.mobile.MobileActivity

/** Geofence transitions from Play services, as the app's receiver handles them. */
@RunWith(RobolectricTestRunner::class)
class GeofenceEventsTest {
    /**
     * Lets the auto check-in test find and click Compose nodes in the activity it builds.
     */
    @get:Rule val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Taken once per test instance from the application's Hilt entry point.
     */
    private val component = EntryPoints.get(context, SingletonComponent::class.java)
    /**
     * An extra site field giving the site one active visitor type that requires no email, mobile
     * or photo; tests pass it to visitedSite when a check-in needs a type.
     */
    private val oneVisitorType = "visitorTypes" to listOf(mapOf("id" to "visitor", "name" to "Visitor", "color" to "mint",
        "active" to true, "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false))

    @Test
    fun anExitFarFromTheSiteMovesItsGeofenceToExitingWithinTheReceiversWindow() {
        val store = component.geofenceStore()
        // Adds g1 with a 100 m radius, then calls nextTimeFor with DWELLING and good confidence,
        // the same preparation the other tests make before sending a transition.
        store.add("g1", -33.0, 151.0, 100.0)
        store.nextTimeFor("g1", GeofenceState.DWELLING, Confidence.GOOD)

        // The exit is reported 0.01 degrees of latitude from the centre, about 1.1 km away, far
        // beyond the 100 m radius.
        context.sendBroadcast(transition(Geofence.GEOFENCE_TRANSITION_EXIT, "g1", -33.01, 151.0))

        await { store.find("g1")?.state == GeofenceState.EXITING }
    }

    @Test
    fun aGeofencingErrorRemovesEveryGeofence() {
        val store = component.geofenceStore()
        store.add("g2", -34.0, 150.0, 100.0)

        // An intent that carries only the error code extra and no transition data; a single idle
        // of the main looper is enough for every stored geofence to be removed.
        context.sendBroadcast(Intent(context, GeofenceReceiver::class.java).putExtra("gms_error_code", 1000))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(null, store.find("g2"))
    }

    @Test
    fun loggingInRegistersTheVisitedSitesGeofencesAndLoggingOutRemovesThem() {
        // The user holds only an expired pass at v1, and signing in alone is expected to register
        // v1's geofence.
        val user = backend.get(AuthEndpoints::class.java).addUser("fence@example.com", "secret1", "Sam", "Lee", "Acme")
        backend.table("sites")["v1"] = mutableMapOf<String, Any>("name" to "Quay", "address" to "1 Quay St",
            "latitude" to -36.0, "longitude" to 150.0, "geoRadiusMeters" to 100, "workplaceUserIds" to emptyList<String>())
        backend.table("passes")["p1"] = mutableMapOf(
            "id" to "p1", "site" to "v1", "status" to "expired", "userId" to user.id, "firstName" to "Sam", "lastName" to "Lee",
            "siteDetails" to mapOf("name" to "Quay", "address" to "1 Quay St", "latitude" to -36.0, "longitude" to 150.0,
                "geoRadiusMeters" to 100),
            "visitorTypeDetails" to mapOf("name" to "Visitor", "color" to "mint"), "visitorType" to "visitor",
            "startDate" to "2026-01-05T08:00:00Z", "expiresDate" to "2026-01-06T00:00:00Z",
        )
        val auth = component.authService()
        runBlocking { auth.signInWithCredentials(Credentials(EmailAddress("fence@example.com"), Password("secret1"))) }

        val store = component.geofenceStore()
        await { store.find("v1") != null }
        // The site's integer radius of 100 reaches the store as 100f.
        assertEquals(100f, store.find("v1")!!.radius)

        runBlocking { auth.signOut() }
        await { store.find("v1") == null }
    }

    @Test
    fun autoCheckInTurnedOnInTheSitesSettingsChecksInOnADwellAsTheStoredType() {
        // Two visitor types, auto check-in permitted for the one of the user's pass there.
        val user = visitedSite("fence2@example.com", "a1", -37.0, 151.0,
            "autoCheckinAvailable" to mapOf("permitted" to listOf("visitor")),
            "visitorTypes" to listOf("visitor", "contractor").map { mapOf("id" to it, "name" to it, "color" to "mint",
                "active" to true, "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false) })
        // Home offers "See all" past three sites: the user's workplaces.
        listOf("W1", "W2", "W3").forEach {
            backend.table("sites")[it] = mutableMapOf<String, Any>("name" to it, "address" to "$it St", "latitude" to -37.1,
                "longitude" to 151.0, "geoRadiusMeters" to 100, "workplaceUserIds" to listOf(user))
        }
        // Home → my sites → site settings → the site: the user turns auto check-in on.
        val controller = Robolectric.buildActivity(MobileActivity::class.java).setup()
        // Each label is awaited for up to 10 seconds before it is clicked, because each click
        // loads the next screen; Site a1 is the name visitedSite gave the site.
        listOf("See all", "Site settings", "Site a1").forEach { text ->
            rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText(text).performClick()
        }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Automatic check-in")).fetchSemanticsNodes().isNotEmpty() }
        // Clicks the second toggleable node on the site's settings screen once, so the result
        // depends on the order of that screen's switches.
        rule.onAllNodes(isToggleable())[1].performClick()
        val store = component.geofenceStore()
        // Switching auto check-in on leads to a1's geofence appearing in the store; only then is
        // it prepared and the entry sent.
        await { store.find("a1") != null }
        store.nextTimeFor("a1", GeofenceState.DWELLING, Confidence.GOOD)

        // The entry is reported at the site's centre.
        context.sendBroadcast(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "a1", -37.0, 151.0))

        // Only a non-expired pass counts: it must be for this user at a1, with the visitor type of
        // the user's earlier pass, and signed in with method AUTO, even though the site also
        // offers contractor.
        await { backend.table("passes").values.any { it["site"] == "a1" && it["userId"] == user && it["status"] != "expired"
            && it["visitorType"] == "visitor" && it["signinMethod"] == "AUTO" } }
        // Takes the activity through pause, stop and destroy, ending its lifecycle before the test
        // returns.
        controller.pause().stop().destroy()
    }

    @Test
    fun aDwellWithAutoCheckInOnWhileBackgroundRestrictedPostsTheCheckInNotificationAndMakesNoPass() {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        val user = visitedSite("restricted@example.com", "r1", -41.0, 152.0)
        // Switches auto check-in on directly in the site's SiteSettings, with the visitor type id,
        // without using the settings screen.
        with(co.qualerex.site.SiteSettings) { context.create("r1") }.apply { autoCheckInEnabled = true; autoCheckInVisitorId = "visitor" }
        // With the app background-restricted, the dwell is expected to post only the nearby
        // notification, tagged with the site id, and the final assertion checks that no active
        // pass was created.
        shadowOf(context.getSystemService(android.app.ActivityManager::class.java)).setBackgroundRestricted(true)
        val store = component.geofenceStore()
        await { store.find("r1") != null }
        store.nextTimeFor("r1", GeofenceState.DWELLING, Confidence.GOOD)

        context.sendBroadcast(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "r1", -41.0, 152.0))

        await { notifications.getNotification("r1", NotificationIds.nearby_notification) != null }
        assertTrue(backend.table("passes").values.none { it["site"] == "r1" && it["userId"] == user && it["status"] != "expired" })
    }

    @Test
    fun dwellingNearAVisitedSiteOffersACheckInThatItsActionCarriesOut() {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Makes the process report no foreground importance before the dwell arrives.
        inTheBackground()
        val user = visitedSite("near@example.com", "n1", -38.0, 152.0, oneVisitorType)
        val store = component.geofenceStore()
        await { store.find("n1") != null }
        store.nextTimeFor("n1", GeofenceState.DWELLING, Confidence.GOOD)

        context.sendBroadcast(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "n1", -38.0, 152.0))
        await { notifications.getNotification("n1", NotificationIds.nearby_notification) != null }

        // The user taps "Check in": the action opens the transparent screen, which hands on to the service.
        val action = notifications.getNotification("n1", NotificationIds.nearby_notification).actions[0]
        // The saved intent inside the action's PendingIntent opens TransparentActivity, as a tap
        // would.
        Robolectric.buildActivity(TransparentActivity::class.java, shadowOf(action.actionIntent).savedIntent).setup()
        // Robolectric records started services instead of running them, so the test reads the
        // service back, checks that it is the action service, and runs it with startCommand.
        val intent = shadowOf(context).nextStartedService
        assertEquals(NotificationActionsIntentService::class.java.name, intent.component?.className)
        Robolectric.buildService(NotificationActionsIntentService::class.java, intent).create().startCommand(0, 1)

        // The action creates an active pass for the user at n1 and removes the nearby
        // notification.
        await { backend.table("passes").values.any { it["site"] == "n1" && it["userId"] == user && it["status"] != "expired" } }
        assertEquals(null, notifications.getNotification("n1", NotificationIds.nearby_notification))
    }

    @Test
    fun checkInOnTheOlderOfTwoSitesNearbyNoticesChecksInAtThatSite() {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        val user = visitedSite("older@example.com", "o1", -36.0, 152.0, oneVisitorType)
        // Both notices use the same notification id and differ only by tag, the site id, so both
        // stay posted and the action is taken from o1's notice.
        component.nearbyNotifications().showCheckInNotification("o1", "Site o1")
        component.nearbyNotifications().showCheckInNotification("o2", "Site o2")

        val action = notifications.getNotification("o1", NotificationIds.nearby_notification).actions[0]
        Robolectric.buildActivity(TransparentActivity::class.java, shadowOf(action.actionIntent).savedIntent).setup()
        Robolectric.buildService(NotificationActionsIntentService::class.java, shadowOf(context).nextStartedService)
            .create().startCommand(0, 1)

        await { backend.table("passes").values.any { it["site"] == "o1" && it["userId"] == user && it["status"] != "expired" } }
    }

    @Test
    fun aCheckInActionWhoseWrappedIntentWasCancelledClosesWithoutACrash() {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        component.nearbyNotifications().showCheckInNotification("c1", "Site c1")

        val opened = shadowOf(notifications.getNotification("c1", NotificationIds.nearby_notification).actions[0].actionIntent).savedIntent
        // The check-in PendingIntent wrapped in the extras is cancelled before the screen opens,
        // and TransparentActivity has to finish instead of throwing.
        opened.getParcelableExtra<android.app.PendingIntent>("checkInIntent")!!.cancel()
        assertTrue(Robolectric.buildActivity(TransparentActivity::class.java, opened).setup().get().isFinishing)
    }

    @Test
    fun leavingTheSiteOfTheCurrentPassWithAutoCheckOutOnChecksOut() {
        // With auto check-out on, leaving the site records a sign-out with method AUTO on the
        // user's pass at x1.
        val user = checkedInAndLeft("leave@example.com", "x1", -39.0, 153.0, autoCheckOut = true)

        await { backend.table("passes").values.any { it["site"] == "x1" && it["userId"] == user && it["signoutMethod"] == "AUTO" } }
    }

    @Test
    fun leavingTheSiteOfTheCurrentPassRemindsToCheckOutAndTheReminderChecksOut() {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        inTheBackground()
        // With auto check-out off, leaving posts the exit notification instead, and its action
        // checks out with method NOTIFICATION.
        val user = checkedInAndLeft("remind@example.com", "x2", -40.0, 153.0, autoCheckOut = false)
        await { notifications.getNotification(NotificationIds.EXIT_SITE) != null }

        // The user taps "Check out": the transparent screen starts the action service.
        val action = notifications.getNotification(NotificationIds.EXIT_SITE).actions[0]
        Robolectric.buildActivity(TransparentActivity::class.java, shadowOf(action.actionIntent).savedIntent).setup()
        Robolectric.buildService(NotificationActionsIntentService::class.java, shadowOf(context).nextStartedService)
            .create().startCommand(0, 1)

        await { backend.table("passes").values.any { it["site"] == "x2" && it["userId"] == user && it["signoutMethod"] == "NOTIFICATION" } }
    }

    /** The app's process has no screen showing (the test process otherwise reports foreground importance). */
    private fun inTheBackground() {
        // Replaces the shadow process list with a single entry, this package in the current
        // process, marked IMPORTANCE_CACHED.
        val info = android.app.ActivityManager.RunningAppProcessInfo(context.packageName, android.os.Process.myPid(), null)
        info.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        shadowOf(context.getSystemService(android.app.ActivityManager::class.java)).setProcesses(listOf(info))
    }

    /** Checks a user in at a visited site, then reports the device far outside it; returns the user's id. */
    private fun checkedInAndLeft(email: String, siteId: String, lat: Double, lng: Double, autoCheckOut: Boolean): String {
        val user = visitedSite(email, siteId, lat, lng, oneVisitorType)
        // The site's auto check-out choice is stored before the check-in, so it is already in
        // place when the exit arrives.
        with(co.qualerex.site.SiteSettings) { context.create(siteId) }.autoCheckOutEnabled = autoCheckOut
        // The check-in is requested through the app's pass controller with the AUTO trigger, not
        // through the backend tables.
        component.passController().requestCheckInSite(siteId, "Site $siteId", CheckInTrigger.AUTO)
        val store = component.geofenceStore()
        // The wait needs both the geofence and an active pass, so the exit below never reaches a
        // site without a pass.
        await { store.find(siteId) != null && component.passController().hasActivePass() }
        store.nextTimeFor(siteId, GeofenceState.EXITED, Confidence.GOOD)

        // The exit is reported 0.02 degrees of latitude south of the centre, about 2.2 km away,
        // well outside the 100 m radius.
        context.sendBroadcast(transition(Geofence.GEOFENCE_TRANSITION_EXIT, siteId, lat - 0.02, lng))
        return user
    }

    /** Logs in a user who held a pass at a site; returns the user's id. */
    private fun visitedSite(email: String, siteId: String, lat: Double, lng: Double, vararg extra: Pair<String, Any>): String {
        val user = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Sam", "Lee", "Acme")
        // The base fields come first and the extra pairs are put after them, so an extra with a
        // base key replaces the base value.
        backend.table("sites")[siteId] = mutableMapOf<String, Any>("name" to "Site $siteId", "address" to "1 Quay St",
            "latitude" to lat, "longitude" to lng, "geoRadiusMeters" to 100, "workplaceUserIds" to emptyList<String>()).apply { putAll(extra) }
        // Gives the user an expired pass at the site, the earlier visit that the other tests rely
        // on for the site's geofence to be registered at sign-in.
        backend.table("passes")["p-$siteId"] = mutableMapOf(
            "id" to "p-$siteId", "site" to siteId, "status" to "expired", "userId" to user.id, "firstName" to "Sam", "lastName" to "Lee",
            "siteDetails" to mapOf("name" to "Site $siteId", "address" to "1 Quay St", "latitude" to lat, "longitude" to lng,
                "geoRadiusMeters" to 100),
            "visitorTypeDetails" to mapOf("name" to "Visitor", "color" to "mint"), "visitorType" to "visitor",
            "startDate" to "2026-01-05T08:00:00Z", "expiresDate" to "2026-01-06T00:00:00Z",
        )
        // Returns as soon as signInWithCredentials completes, without waiting for the LoggedIn
        // state; callers wait on the geofence store instead.
        runBlocking { component.authService().signInWithCredentials(Credentials(EmailAddress(email), Password("secret1"))) }
        return user.id
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 20 ms each round, then
     * asserts the condition once more.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    companion object {
        /**
         * Shared by the whole class, so each test uses its own email and site id, and rows left by
         * earlier tests do not match later checks.
         */
        lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = Backend.start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    /** A transition intent as Play services writes it into the receiver's PendingIntent. */
    private fun transition(type: Int, id: String, lat: Double, lng: Double): Intent {
        // The parcelled geofence always has the same centre and radius; only its request id and
        // transition type follow the arguments, and the receiver sees the position through the
        // triggering location built below.
        val fence = Geofence.Builder().setRequestId(id).setCircularRegion(-33.0, 151.0, 100f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(type).build()
        // The geofence is written to a Parcel and marshalled to bytes, and a list holding those
        // bytes goes under the geofence-list extra.
        val parcel = Parcel.obtain()
        (fence as Parcelable).writeToParcel(parcel, 0)
        val bytes = parcel.marshall().also { parcel.recycle() }
        // The location gets 10 m accuracy and the current wall-clock and elapsed-realtime times.
        val location = Location("fused").apply {
            latitude = lat; longitude = lng; accuracy = 10f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        return Intent(context, GeofenceReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", type)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(bytes))
            .putExtra("com.google.android.location.intent.extra.triggering_location", location)
    }
}
