/*
 * Checks the schedule tab against a backend started once per class. Each test logs in and seeds
 * tables such as workgroups, scheduleSites, scheduleRules and schedules. It then either builds
 * MobileActivity and walks its fragments, or builds view models straight from the Hilt singleton
 * component. scheduleHost and scheduleTab reach the fragments two child managers below the
 * activity. waitUntil polls a condition while it runs the main looper and fails after ten seconds.
 * Results are read from view-model state flows, views found by tag, backend rows, and
 * Robolectric's alarm and notification shadows, and the last test runs RuleEvaluator on its own.
 */
package co.qualerex.myschedule

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import org.threeten.extra.YearWeek
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.R
import co.qualerex.localsettings.LocalSettingsState.ScheduleReminder
import co.qualerex.scheduling.SchedulingAlarmReceiver
import co.qualerex.mobile.MobileActivity
import co.qualerex.defaultschedule.DefaultScheduleFragment
import co.qualerex.editschedule.EditScheduleData
import co.qualerex.editschedule.EditScheduleFragmentArgs
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.performScrollToKey
import androidx.navigation.fragment.NavHostFragment
import co.qualerex.defaultschedule.DefaultScheduleState
import co.qualerex.myschedule.edit.EditScheduleFragment
import co.qualerex.myschedule.whoisin.WhoIsInData
import co.qualerex.myschedule.whoisin.WhoIsInFragment
import co.qualerex.myschedule.week.PeerListFragment
import co.qualerex.myschedule.week.ShowWorkgroupMembersEvent
import co.qualerex.myschedule.week.WeekScheduleFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import dagger.hilt.EntryPoints
import whoisin.WhoIsInFragmentArgs
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rules.EvaluationInput
import rules.Rule
import rules.RuleEvaluator
import rules.SiteLimit
import rules.Violation

/**
 * The schedule tab as the app wires it, against the backend stand-in: who sees it, the week, who is in on a day,
 * clearing a day, the weekly reminder; and the rules the week is checked against.
 */
@RunWith(RobolectricTestRunner::class)
class WeekScheduleTest {
    /**
     * The annotation is written in full because rules.Rule is imported for the schedule rules.
     */
    @get:org.junit.Rule val compose = createEmptyComposeRule()

    /**
     * A getter, so each use asks Hilt for the singleton component again.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java)

    @Test
    fun weekShowsSitesCapacityPeersAndRuleViolations() {
        val me = logIn("emp@example.com")
        // The team lists the user and one peer. A third person booked below is not a member.
        backend.table("workgroups")["t1"] = mutableMapOf<String, Any>("members" to listOf(me, "kim@example.com"))
        // The site's daily limit of 2 is what team.sites reports as capacity below.
        backend.table("scheduleSites")["s1"] =
            mutableMapOf<String, Any>("teamId" to "t1", "name" to "HQ", "address" to "1 Main St", "dailyCapacityLimit" to 2)
        // The rule allows one day a week at this site. The user books two, which produces the
        // violation asserted below.
        backend.table("scheduleRules")["r1"] = mutableMapOf<String, Any>("teamId" to "t1", "siteId" to "s1", "maxDaysPerWeek" to 1)
        // Next week is taken from the app's clock, so the booked days lie ahead whatever day the
        // test runs.
        val week = YearWeek.now(component.clock).plusWeeks(1)
        // Four bookings at one site: the user on Monday and Tuesday, and the peer and an outsider
        // on Monday.
        for ((email, day) in listOf(me to DayOfWeek.MONDAY, me to DayOfWeek.TUESDAY, "kim@example.com" to DayOfWeek.MONDAY,
            "other@example.com" to DayOfWeek.MONDAY)) {
            // Each row gets a fresh id from the backend. lastName is set to the email so that
            // people can be matched by it later.
            backend.table("schedules")[backend.newId()] = mutableMapOf<String, Any>("email" to email, "firstName" to "F",
                "lastName" to email, "siteId" to "s1", "date" to week.atDay(day).toString())
        }

        // The user, a member of a team, opens the schedule tab of the main screen.
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.main_tabs)
        ShadowLooper.idleMainLooper()
        // The schedule item is only made visible once the app has found the user in a team, so it
        // must be visible before it is selected.
        waitUntil { tabs.menu.findItem(R.id.main_tab_schedule).isVisible }
        tabs.selectedItemId = R.id.main_tab_schedule
        ShadowLooper.idleMainLooper()
        // single() fails unless the tab holds exactly one child, the week view.
        val weekFragment = scheduleTab(activity).childFragmentManager.fragments.single() as WeekScheduleFragment
        // The tab's own week must load without error before next week is checked separately.
        val thisWeek = runBlocking { withTimeout(10_000) { weekFragment.viewModel.stateFlow.first { !it.isLoading } } }
        assertEquals(null, thisWeek.error)

        // A separate view model for next week, built from the factory, so its state does not
        // depend on the screen.
        val viewModel = component.weekScheduleViewModelFactory().create(week)
        val state = runBlocking { withTimeout(10_000) { viewModel.stateFlow.first { !it.isLoading } } }

        assertEquals(null, state.error)
        val team = state.data!!.teams.getValue("t1")
        // Only days that have bookings appear as keys.
        assertEquals(setOf(DayOfWeek.MONDAY, DayOfWeek.TUESDAY), team.schedules.keys)
        val monday = team.schedules.getValue(DayOfWeek.MONDAY)
        // All three Monday bookings count, the outsider's included.
        assertEquals(3, monday.totalAttendance)
        // Only the peer is listed: the user is not, and the outsider, who is not in the team, is
        // left out.
        assertEquals(listOf("kim@example.com"), monday.workgroupMembers.map { it.lastName })
        assertEquals(2, team.sites.getValue("s1").capacity)
        // Two days at HQ where the team allows one.
        assertEquals(listOf(Violation.MaxAttendance(SiteLimit("s1", 1))), team.violations)

        // Tapping the day's site shows the peers who are in there, in a sheet.
        weekFragment.showPeers(ShowWorkgroupMembersEvent("t1", DayOfWeek.MONDAY, team.sites.getValue("s1"), monday.workgroupMembers))
        // The wait lasts until the sheet's view exists, since requireView would throw before then.
        waitUntil { scheduleHost(activity).childFragmentManager.fragments.any { it is PeerListFragment && it.view != null } }
        val peers = scheduleHost(activity).childFragmentManager.fragments.filterIsInstance<PeerListFragment>().single()
        // Rows are tagged with the member's email, and the text joins first and last name with a
        // space.
        assertEquals("F kim@example.com", (peers.requireView().findViewWithTag<TextView>("kim@example.com")).text.toString())

        // Past weeks are not checked against the rules.
        val past = component.weekScheduleViewModelFactory().create(week.minusWeeks(3))
        val pastState = runBlocking { withTimeout(10_000) { past.stateFlow.first { !it.isLoading } } }
        assertTrue(pastState.data!!.teams.values.all { it.violations.isEmpty() })
    }

    @Test
    fun whoIsInOnADayAndClearingTheDay() {
        val me = logIn("ann@example.com")
        backend.table("workgroups")["t3"] = mutableMapOf<String, Any>("members" to listOf(me, "bo@example.com"))
        backend.table("scheduleSites")["s3"] =
            mutableMapOf<String, Any>("teamId" to "t3", "name" to "Depot", "address" to "2 Side St", "dailyCapacityLimit" to 5)
        // Monday of next week, taken from the app's clock.
        val monday = YearWeek.now(component.clock).plusWeeks(1).atDay(DayOfWeek.MONDAY)
        // The user, a teammate and a non-member all book that Monday at the same site.
        for (email in listOf(me, "bo@example.com", "stranger@example.com")) {
            backend.table("schedules")[backend.newId()] = mutableMapOf<String, Any>("email" to email, "firstName" to "F",
                "lastName" to email, "siteId" to "s3", "date" to monday.toString())
        }
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.main_tabs)
        waitUntil { tabs.menu.findItem(R.id.main_tab_schedule).isVisible }
        tabs.selectedItemId = R.id.main_tab_schedule
        ShadowLooper.idleMainLooper()
        // Here the tab's fragment is MyScheduleFragment itself, and the cast fails otherwise.
        val schedule = scheduleTab(activity) as MyScheduleFragment

        // The day's "who is in" action opens the team's members by site: the user, then the peers.
        schedule.viewModel.viewWhoIsIn(monday, "t3")
        // Navigation swaps the tab for the who-is-in screen, which must become the host's only
        // child.
        waitUntil { scheduleHost(activity).childFragmentManager.fragments.singleOrNull() is WhoIsInFragment }
        val whoIsIn = scheduleHost(activity).childFragmentManager.fragments.single() as WhoIsInFragment
        // otherEmployees stays null until the screen has loaded.
        waitUntil { whoIsIn.viewModel.stateFlow.value.otherEmployees != null }
        val state = whoIsIn.viewModel.stateFlow.value
        assertEquals(listOf("Depot"), state.sites.map { it.name })
        assertEquals(me, state.currentEmployee!!.lastName)
        // The non-member is left out of the peers.
        assertEquals(listOf("bo@example.com"), state.otherEmployees!!.map { it.lastName })
        // The screen's arguments, its members and sites, come back whole from a parcel, as from saved state.
        val parcel = Parcel.obtain()
        parcel.writeBundle(whoIsIn.requireArguments())
        // The parcel must be rewound to position 0 before what was just written can be read.
        parcel.setDataPosition(0)
        // The class loader lets the bundle rebuild the app's own parcelable types.
        val restored = WhoIsInFragmentArgs.fromBundle(parcel.readBundle(WhoIsInData::class.java.classLoader)!!)
        // recycle returns the pooled parcel once it has been read.
        parcel.recycle()
        // Compared by equality with the live arguments, so the data must survive the round trip
        // unchanged.
        assertEquals(WhoIsInFragmentArgs.fromBundle(whoIsIn.requireArguments()).data, restored.data)

        // Clearing the day takes the user's booking off it.
        schedule.viewModel.clearSchedule(monday, "t3")
        // Waits until no row for the user remains.
        waitUntil { backend.table("schedules").values.none { it["email"] == me } }
        // The teammate's booking for the same day must stay.
        assertTrue(backend.table("schedules").values.any { it["email"] == "bo@example.com" })
    }

    @Test
    fun editingADayBooksASiteThatIsNotFullAndTheWeekShowsIt() {
        val (activity, me) = openEditScreen("eve@example.com")
        val edit = scheduleHost(activity).childFragmentManager.fragments.single() as EditScheduleFragment
        val today = LocalDate.now(component.clock)
        // Kai has filled the lab today; the annex has room.
        assertFalse(edit.requireView().findViewWithTag<View>("s4").isEnabled)
        // Selects the annex, then runs the looper so that its label updates.
        edit.requireView().findViewWithTag<View>("s5").performClick()
        ShadowLooper.idleMainLooper()
        // The label holds the name, two spaces and then the count. substringAfter keeps the count,
        // which must be one booking out of nine once the user picks the site.
        assertEquals("1 / 9", edit.requireView().findViewWithTag<TextView>("s5").text.toString().substringAfter("  "))
        edit.requireView().findViewWithTag<View>("save").performClick()

        // Saved: the edit screen reports it and closes, and the week shows the day at the annex.
        waitUntil { scheduleHost(activity).childFragmentManager.fragments.singleOrNull() is MyScheduleFragment }
        // A backend row must now book the user at the annex for today.
        assertTrue(backend.table("schedules").values.any { it["email"] == me && it["siteId"] == "s5" && it["date"] == today.toString() })
        val weekFragment = scheduleTab(activity).childFragmentManager.fragments.single() as WeekScheduleFragment
        // Team t4's entry for today's weekday must name the annex.
        waitUntil { weekFragment.viewModel.stateFlow.value.data?.teams?.get("t4")?.schedules?.get(today.dayOfWeek)?.siteId == "s5" }
        // Saving also sets the pending schedule-update flag in local settings, and
        // settings().first() reads the current value.
        assertTrue(runBlocking { component.localSettingsService().settings().first().scheduleUpdatedPending })
    }

    @Test
    fun theTeamDefaultScheduleIsReachedFromEditingADayAndSaved() {
        val (activity, me) = openEditScreen("max@example.com")
        // The default-schedule view, found on the edit screen by its tag, leads to the team's
        // defaults.
        scheduleHost(activity).childFragmentManager.fragments.single().requireView()
            .findViewWithTag<View>("defaultSchedule").performClick()
        waitUntil { scheduleHost(activity).childFragmentManager.fragments.singleOrNull() is DefaultScheduleFragment }
        val defaults = scheduleHost(activity).childFragmentManager.fragments.single() as DefaultScheduleFragment
        waitUntil { defaults.viewModel.stateFlow.value.data != null }
        // Both of the team's sites must be offered.
        assertEquals(setOf("s4", "s5"), defaults.viewModel.stateFlow.value.data!!.sites.keys)
        defaults.viewModel.selectSite(DayOfWeek.MONDAY, "s5")
        // The wait below ends once the save reports Submitted.
        defaults.viewModel.save()
        waitUntil { defaults.viewModel.stateFlow.value.submitResult == DefaultScheduleState.SubmitResult.Submitted }
        // Defaults are stored under the team id and the email joined by a slash, as a map from day
        // names to site ids.
        assertEquals(mapOf("MONDAY" to "s5"), backend.table("defaultSchedules")["t4/$me"])
    }

    /** The broken-rule banner and who-is-in's notice for a day with no site open the edit screen at that team and day. */
    @Test
    fun theUpdateActionsOpenTheEditScreen() {
        val me = logIn("uma@example.com")
        backend.table("workgroups")["t6"] = mutableMapOf<String, Any>("members" to listOf(me))
        backend.table("workgroups")["t7"] = mutableMapOf<String, Any>("members" to listOf(me))
        backend.table("scheduleSites")["s6"] =
            mutableMapOf<String, Any>("teamId" to "t6", "name" to "Hub", "address" to "6 Hub Rd", "dailyCapacityLimit" to 9)
        // One day a week is allowed at the hub, and the two bookings below break that rule.
        backend.table("scheduleRules")["r6"] = mutableMapOf<String, Any>("teamId" to "t6", "siteId" to "s6", "maxDaysPerWeek" to 1)
        // This week, so that the banner concerns the week the tab opens at.
        val week = YearWeek.now(component.clock)
        for (day in listOf(DayOfWeek.MONDAY, DayOfWeek.TUESDAY)) {
            backend.table("schedules")[backend.newId()] = mutableMapOf<String, Any>("email" to me, "firstName" to "U",
                "lastName" to me, "siteId" to "s6", "date" to week.atDay(day).toString())
        }
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.main_tabs)
        waitUntil { tabs.menu.findItem(R.id.main_tab_schedule).isVisible }
        tabs.selectedItemId = R.id.main_tab_schedule
        // The week opens at today; the banner heads it.
        waitUntil { compose.onAllNodesWithTag("menuIcon").fetchSemanticsNodes().isNotEmpty() }
        // Scrolls the list to the item keyed ruleHeader so that it is composed and can be clicked.
        compose.onNode(hasScrollToKeyAction()).performScrollToKey("ruleHeader")
        compose.onNodeWithTag("ruleHeader").performClick()
        // The banner opens the edit screen for the whole week and the team, with only those two
        // values given.
        assertEquals(EditScheduleData(week, "t6"), editedData(activity))

        // Returns to the week before trying the second path.
        NavHostFragment.findNavController(scheduleHost(activity)).navigateUp()
        val today = LocalDate.now(component.clock)
        waitUntil { scheduleHost(activity).childFragmentManager.fragments.singleOrNull() is MyScheduleFragment }
        (scheduleTab(activity) as MyScheduleFragment).viewModel.viewWhoIsIn(today, "t7")
        waitUntil { compose.onAllNodesWithTag("emptyFutureLocation").fetchSemanticsNodes().isNotEmpty() }
        // Clicks the clickable node inside the notice.
        compose.onNode(hasClickAction() and hasAnyAncestor(hasTestTag("emptyFutureLocation"))).performClick()
        // Unlike the banner, this path also carries today's weekday.
        assertEquals(EditScheduleData(YearWeek.from(today), "t7", today.dayOfWeek), editedData(activity))
    }

    private fun editedData(activity: MobileActivity): EditScheduleData {
        // Waits for the edit screen, then reads its navigation arguments back.
        waitUntil { scheduleHost(activity).childFragmentManager.fragments.singleOrNull() is EditScheduleFragment }
        // At this point scheduleTab is the edit screen, so these are its arguments.
        return EditScheduleFragmentArgs.fromBundle(scheduleTab(activity).requireArguments()).data
    }

    /** Logs in a member of team t4 (sites s4, full today, and s5) and opens today from the schedule tab. */
    private fun openEditScreen(email: String): Pair<MobileActivity, String> {
        val me = logIn(email)
        // The peer is a member too, so their booking counts against the lab.
        backend.table("workgroups")["t4"] = mutableMapOf<String, Any>("members" to listOf(me, "kai@example.com"))
        // A daily limit of 1, which the peer's booking today fills.
        backend.table("scheduleSites")["s4"] =
            mutableMapOf<String, Any>("teamId" to "t4", "name" to "Lab", "address" to "3 Lab Rd", "dailyCapacityLimit" to 1)
        backend.table("scheduleSites")["s5"] =
            mutableMapOf<String, Any>("teamId" to "t4", "name" to "Annex", "address" to "4 Annex Rd", "dailyCapacityLimit" to 9)
        // Each call adds a new booking row, since every row gets a fresh id.
        backend.table("schedules")[backend.newId()] = mutableMapOf<String, Any>("email" to "kai@example.com",
            "firstName" to "K", "lastName" to "kai", "siteId" to "s4", "date" to LocalDate.now(component.clock).toString())
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.main_tabs)
        waitUntil { tabs.menu.findItem(R.id.main_tab_schedule).isVisible }
        tabs.selectedItemId = R.id.main_tab_schedule
        ShadowLooper.idleMainLooper()
        val weekFragment = scheduleTab(activity).childFragmentManager.fragments.single() as WeekScheduleFragment
        // Editing starts only after the week has loaded team t4.
        waitUntil { weekFragment.viewModel.stateFlow.value.data?.teams?.containsKey("t4") == true }
        // Opens the edit screen for today's weekday.
        weekFragment.editDay(LocalDate.now(component.clock).dayOfWeek)
        // Returns only once the edit screen shows the annex option, so callers can use its views
        // at once.
        waitUntil {
            (scheduleHost(activity).childFragmentManager.fragments.singleOrNull() as? EditScheduleFragment)
                ?.view?.findViewWithTag<View>("s5") != null
        }
        return activity to me
    }

    @Test
    fun theScheduleTabIsHiddenFromAUserInNoTeam() {
        logIn("visitor@example.com")
        // A team exists, but the logged-in user is not in it.
        backend.table("workgroups")["t2"] = mutableMapOf<String, Any>("members" to listOf("kim@example.com"))
        // The main view model is taken from the component and queried without any activity.
        val viewModel = component.mainViewModel()
        // isSchedulingVisible is null until it has been decided. The wait ends once it has a
        // value, and that value must be false.
        waitUntil { viewModel.state.value.isSchedulingVisible != null }
        assertEquals(false, viewModel.state.value.isSchedulingVisible)
    }

    @Test
    fun theReminderAlarmFollowsItsSettingAndPostsTheReminder() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // The shadows let the test inspect alarms and notifications that go through the system
        // services.
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        val reminder = ScheduleReminder(DayOfWeek.FRIDAY, 9, 30)
        // update receives the current settings and returns the copy to store. Enabling scheduling
        // with a reminder must make the app set an alarm.
        runBlocking { component.localSettingsService().update { it.copy(schedulingEnabled = true, schedulingReminder = reminder) } }
        waitUntil { alarms.peekNextScheduledAlarm() != null }
        // The coordinator computes the next trigger for the reminder. The alarm's time must equal
        // that trigger converted to epoch milliseconds in the clock's zone.
        val expected = component.scheduleCoordinator().nextTrigger(reminder)
        assertEquals(DayOfWeek.FRIDAY, expected.dayOfWeek)
        assertTrue(expected.isAfter(LocalDateTime.now(component.clock)))
        assertEquals(expected.atZone(component.clock.zone).toInstant().toEpochMilli(), alarms.peekNextScheduledAlarm()!!.triggerAtTime)

        // The alarm goes off: the reminder is posted.
        SchedulingAlarmReceiver().onReceive(context, Intent(context, SchedulingAlarmReceiver::class.java))
        waitUntil { notifications.allNotifications.isNotEmpty() }

        // Turned off: no alarm is left.
        runBlocking { component.localSettingsService().update { it.copy(schedulingEnabled = false) } }
        // waitUntil throws on timeout, and assertNull then restates the end state.
        waitUntil { alarms.peekNextScheduledAlarm() == null }
        assertNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun aFailedLoadIsShownAsAnError() {
        // Nobody is logged in: the backend refuses the call.
        val viewModel = component.weekScheduleViewModelFactory().create(YearWeek.now(component.clock))
        // Waits for loading to end and fails after ten seconds.
        val state = runBlocking { withTimeout(10_000) { viewModel.stateFlow.first { !it.isLoading } } }
        assertTrue(state.error != null && state.data == null)
    }

    @Test
    fun maxAttendanceCountsOnlyDaysAtItsSite() {
        val week = YearWeek.of(2026, 10)
        // Site a allows two days and site b allows none.
        val rules = listOf(Rule.MaxAttendance(SiteLimit("a", 2)), Rule.MaxAttendance(SiteLimit("b", 0)))
        val evaluator = RuleEvaluator()
        // Two days at a are within its limit, and site c has no rule, so nothing is violated.
        val atLimit = mapOf(DayOfWeek.MONDAY to "a", DayOfWeek.TUESDAY to "a", DayOfWeek.FRIDAY to "c")
        assertEquals(emptyList<Violation>(), evaluator.evaluate(EvaluationInput(week, atLimit), rules))
        // A third day at a and any day at b break both rules, and the violations are expected in
        // the same order as the rules.
        val over = atLimit + (DayOfWeek.WEDNESDAY to "a") + (DayOfWeek.THURSDAY to "b")
        assertEquals(listOf(Violation.MaxAttendance(SiteLimit("a", 2)), Violation.MaxAttendance(SiteLimit("b", 0))),
            evaluator.evaluate(EvaluationInput(week, over), rules))
    }

    /**
     * The activity holds one fragment, and that fragment's child manager holds the one whose
     * children change as the schedule navigates. single() fails if either level has more.
     */
    private fun scheduleHost(activity: MobileActivity) =
        activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.single()

    /**
     * The screen currently shown inside the host.
     */
    private fun scheduleTab(activity: MobileActivity) = scheduleHost(activity).childFragmentManager.fragments.single()

    /**
     * Unlike ProfileTestBase.await, this loop checks the condition first, runs the main looper
     * itself between tries and throws IllegalStateException on timeout.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /**
     * Returns the email, which the tests use as the member id in the rows they seed.
     */
    private fun logIn(email: String): String {
        backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Sam", "Lee", "Acme")
        runBlocking {
            component.authService().signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            // Sign-in may return before the state changes, so the test waits for LoggedIn and
            // fails after five seconds.
            withTimeout(5_000) { component.authService().observeState.first { it is AuthState.LoggedIn } }
        }
        return email
    }

    companion object {
        /**
         * One backend serves every test in the class, so rows seeded by one test remain for the
         * next.
         */
        lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = Backend.start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
