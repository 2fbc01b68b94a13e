package co.qualerex.start

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.mobile.MobileActivity
import dagger.hilt.EntryPoints
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The start command: starts the backend stand-in, the Application and the launcher activity, and
 * writes what the screen shows to target/start/screen.txt and screen.png (under the directory the
 * command runs in). Run in the Maven JVM (-DforkCount=0): native graphics draws the PNG.
 *
 *   -Dstart.user=EMAIL   log in as EMAIL first (the account is made with the password "secret1")
 *   -Dstart.pending=N    make that user a host with N passes waiting for approval
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartCommand {

    @Test
    fun start() {
        System.getProperty("start.user")?.let(::logIn)
        var activity: Activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        settle()
        // The launcher hands a logged-out user on to onboarding.
        shadowOf(activity).nextStartedActivity?.let { next ->
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                .setup().get()
            settle()
        }
        val out = File("target/start").apply { mkdirs() }
        val text = Screen.text(activity)
        File(out, "screen.txt").writeText(text)
        Screen.png(activity, File(out, "screen.png"))
        println("---- screen (${out.absolutePath}/screen.png) ----\n$text----")
    }

    private fun logIn(email: String) {
        backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Sam", "Lee", "Acme")
        System.getProperty("start.pending")?.toInt()?.let { pending ->
            backend.table("hosts")[email.lowercase()] = mutableMapOf<String, Any>("email" to email)
            repeat(pending) {
                backend.table("passes")[backend.newId()] = mutableMapOf<String, Any>("hostEmail" to email, "status" to "PENDING")
            }
        }
        val auth = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java).authService()
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
    }

    /** Lets the screen load: runs the main looper while the backend answers. */
    private fun settle() {
        repeat(50) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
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
