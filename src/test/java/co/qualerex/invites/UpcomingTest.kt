package co.qualerex.invites

import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.backend.Backend
import co.qualerex.domain.VisitorTypeColor
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import dagger.hilt.EntryPoints
import interval.ActiveInterval
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit

/** The upcoming invitations screen's model through the app's component and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class UpcomingTest {
    private val component: SingletonComponent
        get() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java)

    @Test
    fun upcomingInvitesShowSoonestFirstWithoutEndedOnesOrOtherUsers() {
        val userId = backend.get(AuthEndpoints::class.java).addUser("guest@example.com", "secret1", "Sam", "Lee").id
        runBlocking {
            component.authService().signInWithCredentials(Credentials(EmailAddress("guest@example.com"), Password("secret1")))
            withTimeout(5_000) { component.authService().observeState.first { it is AuthState.LoggedIn } }
        }
        backend.table("sites")["s1"] = mutableMapOf("name" to "Depot", "address" to "1 Dock Rd",
            "visitorTypes" to listOf(mapOf("id" to "guest", "name" to "Guest", "color" to "coral")))
        val now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS)
        fun invite(id: String, user: String, start: OffsetDateTime) {
            backend.table("invitations")[id] = mutableMapOf("siteId" to "s1", "userId" to user, "visitorTypeId" to "guest",
                "startDate" to start.toString(), "endDate" to start.plusHours(4).toString(), "active" to true)
        }
        invite("later", userId, now.plusDays(2))
        invite("soon", userId, now.plusHours(1))
        invite("ended", userId, now.minusDays(1))
        invite("theirs", "someone-else", now.plusHours(2))

        val model = component.upcomingViewModel()
        val state = runBlocking { withTimeout(5_000) { model.stateFlow.first { it.invites != null } } }
        assertEquals(listOf("soon", "later"), state.invites!!.map { it.id })
        assertEquals(UpcomingUiState.Invite("soon", "s1", ActiveInterval(now.plusHours(1).toInstant(), now.plusHours(5).toInstant()),
            "Depot", "Guest", "1 Dock Rd", VisitorTypeColor.Coral), state.invites!!.first())
        assertNull(state.pass)
        assertEquals(false, state.loading)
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
