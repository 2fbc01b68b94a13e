/*
 * Feeds RemoteMessage objects straight into a SineFirebaseMessagingService built by Robolectric
 * and reads back, through the NotificationManager shadow, what was posted. A direct message's JSON
 * body sets the notification's title, text and timeout. A pass event posts its own notification
 * and makes the refresh service emit. Unknown events, an invitation event and a display event post
 * nothing, so the count stays at two.
 */
package co.qualerex.push

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import co.qualerex.push.fcm.SineFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.EntryPoints
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push messages as the messaging service receives them: parsed, shown as notifications, passes refreshed. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val service = Robolectric.buildService(SineFirebaseMessagingService::class.java).create().get()
    /**
     * A getter, so each read lists the notifications posted so far rather than a snapshot taken at
     * construction.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Calls onMessageReceived directly with the event name and its JSON body in the data map, so
     * no real push delivery is involved.
     */
    private fun receive(id: String, data: Map<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("app@push").setMessageId(id).setData(data).build())

    @Test
    fun aDirectMessageAndAPassEventBecomeNotificationsAndThePassesAreRefreshed() {
        receive("m1", mapOf("event" to "DIRECT_MESSAGE", "data" to """{"type":"EMERGENCY","text":"Leave the building","overrideDurationMinutes":15}"""))
        // single() fails unless exactly one notification is showing after the first message.
        val emergency = notifications.single()
        assertEquals("Emergency", emergency.extras.getString("android.title"))
        assertEquals("Leave the building", emergency.extras.getCharSequence("android.text").toString())
        // overrideDurationMinutes 15 becomes a timeout of 15 × 60 000 = 900 000 ms.
        assertEquals(15 * 60_000L, emergency.timeoutAfter)

        // Started UNDISPATCHED so first() is already collecting before m2 arrives; a refresh
        // emitted earlier could otherwise be missed.
        val refresh = GlobalScope.async(start = CoroutineStart.UNDISPATCHED) {
            EntryPoints.get(context, SingletonComponent::class.java).refreshService().refreshes().first()
        }
        receive("m2", mapOf("event" to "PASS_CREATED_HOST_PENDING"))
        // The 5 s timeout turns a missing refresh into a test failure instead of a hang.
        runBlocking { withTimeout(5_000) { refresh.await() } }
        assertEquals("A visitor waits for your approval", notifications.last().extras.getString("android.title"))

        // Unknown events, malformed bodies and events meant for site displays show nothing.
        receive("m3", mapOf("event" to "SOMETHING_NEW"))
        receive("m4", mapOf("event" to "INVITATION_CREATED", "data" to """{"id":"i1"}"""))
        receive("m5", mapOf("event" to "DISPLAY_LOGOUT"))
        // The two are the emergency notification and the pass notification; none of m3 to m5 added
        // another.
        assertEquals(2, notifications.size)
    }
}
