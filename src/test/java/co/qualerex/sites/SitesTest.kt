/*
 * Robolectric tests of the sites screens and of the nearby-sites view model, run against a backend
 * started once for the whole class. Each test seeds rows into the backend's "sites" and "passes"
 * tables through site() and pass(), then signs a fresh user in with logIn(). It then hosts a
 * fragment, MobileActivity or NearbySitesViewModel and polls until the expected Compose text or
 * backend row appears. Every test shares the one backend, so each uses its own emails and site
 * ids. MobileActivity controllers go into activities so that closeScreens can take them down after
 * each test.
 */
package co.qualerex.sites

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.mobile.MobileActivity
import co.qualerex.mysites.MySitesFragment
import co.qualerex.R
import androidx.compose.ui.test.performClick
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.android.controller.ActivityController
import org.junit.After
import co.qualerex.sitesettings.SiteSettingsFragment
import co.qualerex.nearbysites.LocationDisabledException
import co.qualerex.nearbysites.NearbySitesState
import co.qualerex.nearbysites.NearbySitesViewModel
import android.location.Location
import android.location.LocationManager
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** My sites and nearby sites as the app loads them from the sites service. */
@RunWith(RobolectricTestRunner::class)
class SitesTest {
    /**
     * An empty rule launches no activity of its own; it finds the Compose content of whichever
     * activity the test builds.
     */
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * This is looked up through the Hilt entry point on every access, so it always uses the
     * Application of the test that is running.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java)

    @Test
    fun mySitesListsTheWorkplaceAndVisitedSitesOnly() {
        // Head Office is a workplace through workplaceUserIds and Depot is visited through pass
        // p1. Warehouse has neither, so the list must leave it out.
        val userId = logIn("worker@example.com")
        site("s1", "Head Office", -33.0, 151.0, workplaceUserIds = listOf(userId))
        site("s2", "Depot", -33.01, 151.0)
        site("s3", "Warehouse", -33.02, 151.0)
        // A minimal pass row that holds only the user, the site and the status.
        backend.table("passes")["p1"] = mutableMapOf<String, Any>("userId" to userId, "site" to "s2", "status" to "EXPIRED")

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MySitesFragment()).commitNow()

        // The list fills in asynchronously, so this waits for Depot, which only appears once the
        // pass is taken into account, before checking the other two sites.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Depot")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Head Office").assertIsDisplayed()
        // Zero matching nodes means Warehouse was never composed, which is stronger than it merely
        // being off screen.
        assertEquals(0, rule.onAllNodes(hasText("Warehouse")).fetchSemanticsNodes().size)
    }

    @Test
    fun siteSettingsListTheConnectedSites() {
        val userId = logIn("settings@example.com")
        // Only c1 lists the user among its workplace users, so Other Site must stay out of the
        // settings list.
        site("c1", "Plant Room", -34.0, 150.0, workplaceUserIds = listOf(userId))
        site("c2", "Other Site", -34.0, 150.1)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SiteSettingsFragment()).commitNow()

        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Plant Room")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, rule.onAllNodes(hasText("Other Site")).fetchSemanticsNodes().size)
    }

    @Test
    fun nearbySitesAreThoseWithinRangeOfTheDeviceNearestFirst() {
        logIn("visitor@example.com")
        // The device is placed at -33.0, 151.0 below, so these sites lie due east of it at growing
        // distances.
        site("n1", "Far Plant", -33.0, 151.02) // about 1.9 km east
        site("n2", "Gate", -33.0, 151.005) // about 470 m
        site("n3", "Lobby", -33.0, 151.001) // about 90 m
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Without the permission, location turned on, the GPS provider and a last known fix, the
        // use case would have no position to measure from.
        shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = context.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = -33.0; longitude = 151.0 })

        // The view model is built directly from the component's services rather than through a
        // ViewModelProvider.
        val viewModel = NearbySitesViewModel(component.nearbySitesUseCase(), component.passService())
        val sites = runBlocking {
            // The predicate already checked sites != null, so the !! cannot throw. A state that
            // never arrives ends in a TimeoutCancellationException after 10 s.
            withTimeout(10_000) { viewModel.stateFlow.first { it.sites != null && !it.loading }.sites!! }
        }
        // Far Plant, at about 1.9 km, is expected to be out of range, and Lobby (about 90 m) must
        // come before Gate (about 470 m).
        assertEquals(listOf("Lobby", "Gate"), sites.map { it.name })
    }

    @Test
    fun nearbySitesFailWhileLocationIsOff() {
        logIn("offline@example.com")
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Location is switched off, and no permission or fix is set up.
        shadowOf(context.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        val viewModel = NearbySitesViewModel(component.nearbySitesUseCase(), component.passService())
        val state = runBlocking { withTimeout(10_000) { viewModel.stateFlow.first { it.error != null && !it.loading } } }
        // If the error is some other LoadError kind, the cast throws and fails the test.
        assertTrue((state.error as NearbySitesState.LoadError.Failed).exception is LocationDisabledException)
        assertEquals(null, state.sites)
    }

    @Test
    fun aNearbySiteChecksInFromTheHomeTabAndAnotherOneOffersToCheckOutFirst() {
        logIn("near@example.com")
        // A single active visitor type whose email, mobile and photo flags are all false; both
        // sites receive it below.
        val types = listOf(mapOf("id" to "visitor", "name" to "Visitor", "color" to "mint", "active" to true,
            "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false))
        // At latitude -35 a degree of longitude is about 91 km. That puts Lobby about 46 m and
        // Gate about 180 m east of the device set below.
        site("h1", "Lobby", -35.0, 149.0005)
        site("h2", "Gate", -35.0, 149.002)
        // site() writes only its fixed columns, so visitorTypes is added to the stored row
        // afterwards.
        listOf("h1", "h2").forEach { backend.table("sites")[it]!!["visitorTypes"] = types }
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = context.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = -35.0; longitude = 149.0 })

        // The controller is kept in activities so that closeScreens tears it down after the test.
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().also { activities += it }.get()
        // The bottom navigation may not be inflated right after setup, so this polls for it.
        await { activity.findViewById<BottomNavigationView>(R.id.main_tabs) != null }
        activity.findViewById<BottomNavigationView>(R.id.main_tabs)!!.selectedItemId = R.id.main_tab_home
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("See all")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("See all").performClick() // the Home nearby section's
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Gate")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Lobby").performClick()
        // Tapping Lobby checks in, which is seen as a new pass row for h1.
        await { backend.table("passes").values.any { it["site"] == "h1" } }
        await { activity.supportFragmentManager.fragments.none { it is co.qualerex.mobilecheckin.CheckInFragment } } // closed with the pass
        // single fails if the check-in wrote more than one pass for h1. The later await reads
        // status from this same map object.
        val pass = backend.table("passes").values.single { it["site"] == "h1" }
        // A check-in from the nearby list is expected to record GPS as its method.
        assertEquals("GPS", pass["signinMethod"])

        // The user is still checked in at Lobby, so tapping Gate should offer a check-out before
        // any new check-in.
        rule.onNodeWithText("Gate").performClick() // checked in elsewhere: check out first
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Check out")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Check out").performClick()
        await { pass["status"] == "expired" }
        assertEquals("MANUAL", pass["signoutMethod"])
        // Checking out only ends the Lobby pass; no pass is written for Gate.
        assertEquals(0, backend.table("passes").values.count { it["site"] == "h2" })
    }

    @Test
    fun aSiteOfMySitesChecksInFromItsRowAndAnotherOneOffersToCheckOutFirst() {
        val userId = logIn("mine@example.com")
        val types = listOf(mapOf("id" to "visitor", "name" to "Visitor", "color" to "mint", "active" to true,
            "emailRequired" to false, "mobileRequired" to false, "photoRequired" to false))
        // Four workplace sites all sit at one point, each with its name as its id, and each has
        // the visitor type.
        listOf("Kiln", "Forge", "Wharf", "Pier").forEach {
            site(it, it, -37.0, 150.0, workplaceUserIds = listOf(userId))
            backend.table("sites")[it]!!["visitorTypes"] = types
        }
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().also { activities += it }.get()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("See all")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("See all").performClick() // Home's my sites section
        // Exactly one node per text is required, because onNodeWithText fails when several nodes
        // match.
        rule.waitUntil(10_000) { listOf("Site settings", "Pier").all { rule.onAllNodes(hasText(it)).fetchSemanticsNodes().size == 1 } }
        rule.onNodeWithText("Pier").performClick()
        await { backend.table("passes").values.any { it["site"] == "Pier" } }
        await { activity.supportFragmentManager.fragments.none { it is co.qualerex.mobilecheckin.CheckInFragment } }

        rule.onNodeWithText("Kiln").performClick() // checked in elsewhere: check out first
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Check out")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Check out").performClick()
        // Tapping Kiln while checked in at Pier offers check-out. Confirming it expires Pier's
        // pass and creates no pass at Kiln.
        await { backend.table("passes").values.single { it["site"] == "Pier" }["status"] == "expired" }
        assertEquals(0, backend.table("passes").values.count { it["site"] == "Kiln" })
    }

    @Test
    fun aVisitedSitesSettingsAreKeptForThatSite() {
        val userId = logIn("prefs@example.com")
        // Yard is visited only, through pass p9. The three workplace sites make four in total,
        // enough for the See all link.
        site("v1", "Yard", -36.0, 150.0)
        listOf("Plant", "Mill", "Dock").forEach { site(it, it, -36.1, 150.0, workplaceUserIds = listOf(userId)) }
        // pass() reads the Yard row, so site("v1") must run first.
        backend.table("passes")["p9"] = pass("p9", "v1", userId)
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().also { activities += it }.get()
        await { activity.findViewById<BottomNavigationView>(R.id.main_tabs) != null }
        activity.findViewById<BottomNavigationView>(R.id.main_tabs)!!.selectedItemId = R.id.main_tab_home
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("See all")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("See all").performClick() // more than three sites: Home's my sites section
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Site settings")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Site settings").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Yard")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Yard").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Automatic check-out")).fetchSemanticsNodes().isNotEmpty() }
        // This is the second toggleable node on Yard's settings screen; the assertions below
        // expect it to be automatic check-out.
        rule.onAllNodes(androidx.compose.ui.test.isToggleable())[1].performClick()

        // create is called with SiteSettings as the dispatch receiver and the activity as the
        // extension receiver, and reads what is stored for site v1.
        val settings = with(co.qualerex.site.SiteSettings) { activity.create("v1") }
        assertTrue(settings.autoCheckOutEnabled)
        assertTrue(settings.nearbyNotificationsEnabled) // untouched: its default
        // A site id that was never configured keeps automatic check-out off.
        assertEquals(false, with(co.qualerex.site.SiteSettings) { activity.create("other") }.autoCheckOutEnabled)
    }

    @Test
    fun visitedSitesDoNotCarryOverToTheNextUser() {
        // The site row must exist before pass() reads its name, address and coordinates.
        site("v2", "Quay", -36.0, 150.0)
        // The pass is there before sign-in, so the refill at sign-in finds it.
        logIn("first@example.com") { first -> backend.table("passes")["p8"] = pass("p8", "v2", first) }
        val store = component.visitedSitesStore()
        // first() takes the store's current value for v2; a null here would fail on the name
        // comparison.
        assertEquals("Quay", runBlocking { store.observeSite("v2").first() }?.name)

        runBlocking { component.authService().signOut() }
        logIn("second@example.com")
        // Clearing the visited sites for the next user may finish after sign-in, so this polls
        // until v2 is gone.
        await { runBlocking { store.observeSite("v2").first() } == null }
    }

    /**
     * This holds only the MobileActivity controllers that tests registered; the activities built
     * from FragmentActivity are not closed here.
     */
    private val activities = mutableListOf<ActivityController<MobileActivity>>()

    @After
    fun closeScreens() = activities.forEach { controller ->
        val fragments = controller.get().supportFragmentManager
        // Every fragment is removed in one committed transaction while the activity is still
        // resumed. Compose is then idled before the lifecycle is wound down.
        fragments.beginTransaction().apply { fragments.fragments.forEach { remove(it) } }.commitNow()
        rule.waitForIdle()
        controller.pause().stop().destroy()
    }

    /**
     * This polls for up to 10 s, idling Compose and sleeping 20 ms between checks. The final
     * assertTrue calls done() once more, so a timeout fails the test and a condition met at the
     * deadline still passes.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done()) {
            rule.waitForIdle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** A past pass of [userId] at [siteId], as check-in leaves it. */
    private fun pass(id: String, siteId: String, userId: String): MutableMap<String, Any> {
        // The !! throws if the site was not seeded with site() first.
        val site = backend.table("sites")[siteId]!!
        // siteDetails copies the site's fields as they are at this call, with the same 100 m
        // radius that site() uses.
        return mutableMapOf(
            "id" to id, "site" to siteId, "status" to "expired", "userId" to userId, "firstName" to "Sam", "lastName" to "Lee",
            "siteDetails" to mapOf("name" to site["name"]!!, "address" to site["address"]!!, "latitude" to site["latitude"]!!,
                "longitude" to site["longitude"]!!, "geoRadiusMeters" to 100),
            "visitorTypeDetails" to mapOf("name" to "Visitor", "color" to "mint"), "visitorType" to "visitor",
            "startDate" to "2026-01-05T08:00:00Z", "expiresDate" to "2026-01-06T00:00:00Z",
        )
    }

    /**
     * This overwrites any row with the same id. The address is derived from the name, so "Depot"
     * gets "Depot St".
     */
    private fun site(id: String, name: String, lat: Double, lng: Double, workplaceUserIds: List<String> = emptyList()) {
        backend.table("sites")[id] = mutableMapOf<String, Any>(
            "name" to name, "address" to "$name St", "latitude" to lat, "longitude" to lng,
            "geoRadiusMeters" to 100, "workplaceUserIds" to workplaceUserIds,
        )
    }

    /** Signs a new user in; [before] gets the user's id before the sign-in. */
    private fun logIn(email: String, before: (String) -> Unit = {}): String {
        // Every user made here has the same password and names; only the email tells users apart.
        val user = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Sam", "Lee", "Acme")
        // before receives the new id while the user is still signed out, so rows it writes exist
        // when sign-in loads data.
        before(user.id)
        val auth = component.authService()
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            // This waits up to 5 s for the LoggedIn state and otherwise throws, failing the test.
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        return user.id
    }

    companion object {
        /**
         * One backend instance serves every test in the class, so its tables keep rows between
         * tests.
         */
        lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun startBackend() {
            // It starts once before the first test.
            backend = Backend.start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
