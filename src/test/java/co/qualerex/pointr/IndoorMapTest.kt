package co.qualerex.pointr

import android.widget.TextView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.R
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.mobile.MobileActivity
import dagger.hilt.EntryPoints
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** The site dashboard's indoor wayfinder, through the app's map service and map screen. */
@RunWith(RobolectricTestRunner::class)
class IndoorMapTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val component: SingletonComponent
        get() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java)

    private val activities = mutableListOf<ActivityController<MobileActivity>>()

    @After
    fun closeScreens() = activities.forEach { controller ->
        val fragments = controller.get().supportFragmentManager
        fragments.beginTransaction().apply { fragments.fragments.forEach { remove(it) } }.commitNow()
        rule.waitForIdle()
        controller.pause().stop().destroy()
    }

    @Test
    fun theWayfinderWidgetOpensTheMapOfItsVenueAndItsDirectionsWhichTheUnlicensedEngineCannotLoad() {
        val user = backend.get(AuthEndpoints::class.java).addUser("visitor@example.com", "secret1", "Sam", "Lee")
        runBlocking {
            component.authService().signInWithCredentials(Credentials(EmailAddress("visitor@example.com"), Password("secret1")))
            withTimeout(5_000) { component.authService().observeState.first { it is AuthState.LoggedIn } }
        }
        backend.table("sites")["m1"] = mutableMapOf("name" to "Head office", "latitude" to 51.5, "longitude" to -0.12,
            "workplaceUserIds" to listOf(user.id),
            "widgets" to listOf(mapOf("name" to "pointr-wayfinder", "data" to mapOf("pointrVenueId" to "site-hq"))))

        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().also { activities += it }.get()
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Head office")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Head office").performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Indoor wayfinder")).fetchSemanticsNodes().isNotEmpty() }
        // the beacons screen opens from beside it, through the app's nearby view model, and back closes it
        rule.onNodeWithText("Indoor maps nearby").performClick()
        await { activity.supportFragmentManager.fragments.any { it is nearby.NearbyFragment } }
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Bluetooth", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        activity.onBackPressedDispatcher.onBackPressed()
        await { activity.supportFragmentManager.fragments.none { it is nearby.NearbyFragment } }

        rule.onNodeWithText("Indoor wayfinder").performClick()

        await { activity.supportFragmentManager.fragments.any { it is MapFragment } }
        val map = activity.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        assertEquals("site-hq", map.venueId)
        // the build carries no SDK account: the licence check stays in force and the screen says so
        val status = { map.requireView().findViewById<TextView>(R.id.indoor_map_status) }
        await { "FAILED_VALIDATION" in status().text }

        // its directions screen reaches the same engine through the app's navigator
        map.requireView().findViewById<android.view.View>(R.id.indoor_map_directions).performClick()
        await { activity.supportFragmentManager.fragments.any { it is wayfinding.WayfindingFragment } }
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("FAILED_VALIDATION", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun onALicensedEngineTheMapScreenLoadsTheVenueAndShowsItInTheMapWidget() {
        val appScope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.Default)
        val appsEngine = com.brabevel.core.management.Pointr.pointr
        com.brabevel.core.management.Pointr.pointr = null
        try {
            val licensed = SiteLoader(PointrClient(ApplicationProvider.getApplicationContext(),
                PointrSettings(multiplatform.NativeCore.beginBehindLicenceCheck("client"), "", "http://127.0.0.1", com.brabevel.core.management.models.PointrEnvironment.PROD),
                kotlinx.coroutines.Dispatchers.Default, appScope))
            val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentAttached(fm: androidx.fragment.app.FragmentManager, f: androidx.fragment.app.Fragment, context: android.content.Context) {
                    if (f is MapFragment) f.pointrManager = licensed // in place of the app's unlicensed one
                }
            }, false)
            val map = MapFragment.newInstance("site-hq")
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, map).commitNow()

            await { map.childFragmentManager.findFragmentById(R.id.indoor_map_widget) is com.brabevel.core.map.views.PTRMapWidgetFragment }
            val widget = map.childFragmentManager.findFragmentById(R.id.indoor_map_widget) as com.brabevel.core.map.views.PTRMapWidgetFragment
            await { widget.site?.externalIdentifier == "site-hq" }
            assertEquals(android.view.View.GONE, map.requireView().findViewById<TextView>(R.id.indoor_map_status).visibility)
        } finally {
            appScope.cancel()
            com.brabevel.core.management.Pointr.pointr?.stop()
            com.brabevel.core.management.Pointr.pointr = appsEngine
        }
    }

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline && !done()) {
            rule.waitForIdle()
            Thread.sleep(20)
        }
        assertTrue(done())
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
