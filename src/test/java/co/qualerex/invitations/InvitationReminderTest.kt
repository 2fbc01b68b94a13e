/*
 * Checks that the invitation reminder setting drives alarms and notifications in the running app,
 * signed in through its own Hilt component against a backend started once per class. Choosing a
 * reminder schedules AlarmManager alarms for the user's invitations. An invitation that arrives on
 * refresh gets its own alarms, and turning the reminder off cancels them all. Delivering a
 * scheduled alarm's intent to InvitationAlarmReceiver posts the reminder notification. All of this
 * happens asynchronously, so each change is followed by waitUntil on the shadow alarm or
 * notification lists.
 */
package co.qualerex.invitations

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.localsettings.LocalSettingsState.InvitationReminder
import dagger.hilt.EntryPoints
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper

/** Invitation reminders as the app starts them: the chosen reminder sets the alarms, the alarm posts the reminder. */
@RunWith(RobolectricTestRunner::class)
class InvitationReminderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Looked up again from the application's Hilt entry point on every access.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(context, SingletonComponent::class.java)

    @Test
    fun aChosenReminderSetsTheAlarmsAndTheAlarmPostsTheReminder() {
        // With exact alarms not allowed, the app has to schedule inexact ones, which is checked
        // below through the alarm's window length.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        val userId = backend.get(AuthEndpoints::class.java).addUser("rem@example.com", "secret1", "Sam", "Lee").id
        backend.table("sites")["r1"] = mutableMapOf("name" to "Depot", "address" to "1 Dock Rd",
            "visitorTypes" to listOf(mapOf("id" to "guest", "name" to "Guest", "color" to "coral")))
        // The invitation starts 30 minutes from now and lasts 4 hours, so a reminder one hour
        // ahead is already due.
        val start = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).plusMinutes(30)
        backend.table("invitations")["inv1"] = mutableMapOf("siteId" to "r1", "userId" to userId, "visitorTypeId" to "guest",
            "startDate" to start.toString(), "endDate" to start.plusHours(4).toString(), "active" to true)
        runBlocking {
            component.authService().signInWithCredentials(Credentials(EmailAddress("rem@example.com"), Password("secret1")))
            withTimeout(5_000) { component.authService().observeState.first { it is AuthState.LoggedIn } }
        }
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Keeps only alarms whose PendingIntent targets InvitationAlarmReceiver and ignores any
        // other alarms the app sets.
        fun reminderAlarms() = alarms.scheduledAlarms.filter {
            shadowOf(it.operation).savedIntent.component?.className == InvitationAlarmReceiver::class.java.name
        }
        assertTrue(reminderAlarms().isEmpty()) // the reminder is off

        runBlocking { component.localSettingsService().update { it.copy(invitationReminder = InvitationReminder.OneHourBefore) } }
        waitUntil { reminderAlarms().size == 2 }
        // The window opened an hour before the start, so the reminder is due now; the other alarm ends it.
        val (now, end) = reminderAlarms().sortedBy { it.triggerAtTime }
        // Worked out: the start is now + 30 min, so one hour before is now − 30 min, already past;
        // the second alarm fires at start + 4 h, when the invitation ends.
        assertTrue(now.triggerAtTime <= System.currentTimeMillis())
        assertEquals(start.plusHours(4).toInstant().toEpochMilli(), end.triggerAtTime)
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, now.windowLengthMs) // exact alarms not granted

        // An invitation push (the push service asks for a refresh) brings a new invitation: it gets its alarms too.
        backend.table("invitations")["inv2"] = backend.table("invitations")["inv1"]!!.toMutableMap()
        // inv2 is a copy of inv1's row made by toMutableMap, so it has the same site and dates but
        // is a separate invitation; after the refresh each invitation has its own two alarms.
        component.refreshService().refresh()
        waitUntil { reminderAlarms().size == 4 }

        // The receiver is called directly with the intent saved in the due alarm, because the
        // shadow alarm manager never fires alarms by itself.
        InvitationAlarmReceiver().onReceive(context, shadowOf(now.operation).savedIntent)
        waitUntil { notifications.allNotifications.isNotEmpty() }
        assertEquals("Visit to Depot", shadowOf(notifications.allNotifications.single()).contentTitle)

        // Choosing None cancels every reminder alarm, both alarms for each of the two invitations.
        runBlocking { component.localSettingsService().update { it.copy(invitationReminder = InvitationReminder.None) } }
        waitUntil { reminderAlarms().isEmpty() }
    }

    /**
     * Unlike the other helpers, this one fails by throwing IllegalStateException once 10 seconds
     * have passed, checked before each round; each round sleeps 20 ms and then pumps the main
     * looper.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    companion object {
        /**
         * Started before the first test of the class and stopped after its last.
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
