/*
 * Runs under Robolectric and exercises the support layer that screens share: a view-binding
 * fragment base, two view-model bases (one holding reduced state plus one-off events, one taking
 * arguments), the geographic helpers on LatLng2 and Circle, and typed wrappers over
 * SharedPreferences. Each test builds its own activity, model or preferences file and asserts only
 * on what that test itself set up.
 */
package supportbase

import android.content.Context
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.preferences.defaultingTo
import app.preferences.preference
import app.preferences.store
import app.viewbinding.FrameTextBinding
import co.qualerex.BaseViewModel
import co.qualerex.BaseViewModel2
import co.qualerex.BindingFragment
import geo.Circle
import geo.LatLng2
import geo.distance
import geo.isInCircle
import geo.offset
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ScreenBaseTest {

    /**
     * The constructor reference is the inflate function the base uses to build the binding; the
     * first test expects its root to be a FrameLayout.
     */
    class TextFragment : BindingFragment<FrameTextBinding>(FrameTextBinding::inflate)

    @Test
    fun `binding fragment inflates the numbered layout and lets go of its binding with the view`() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TextFragment()
        /**
         * commitNow runs the transaction synchronously, so the fragment's view exists by the next
         * line.
         */
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        assertTrue(fragment.requireView() is FrameLayout)
        fragment.binding.message.text = "hello"
        assertEquals("hello", fragment.requireBinding().message.text.toString())

        /**
         * After removal the view is gone, and reading binding must then throw
         * IllegalStateException rather than hand back the old binding.
         */
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        val error = runCatching { fragment.binding }.exceptionOrNull()
        assertTrue(error is IllegalStateException)
    }

    /**
     * State is an Int starting at 0 and events are Strings; setState's lambda takes the current
     * state as receiver, so add(2) then add(3) gives 0 + 2 + 3 = 5.
     */
    class CounterModel : BaseViewModel2<Int, String>(0) {
        fun add(n: Int) = setState { this + n }
        /**
         * The event is sent from a launched job, so the test collects it with first() under a
         * five-second timeout instead of reading it right after announce returns.
         */
        fun announce() = launchJob { sendEvent("count=$state") }
    }

    @Test
    fun `screen model reduces its state and hands its events to the screen`() = runBlocking {
        val model = CounterModel()
        model.add(2)
        model.add(3)
        assertEquals(5, model.currentState)
        assertEquals(5, model.stateFlow.value)
        model.announce()
        assertEquals("count=5", withTimeout(5_000) { model.events.first() })
    }

    class ArgsModel : BaseViewModel<String>() {
        val seen = mutableListOf<String>()
        override fun onArgsSet(args: String) { seen += args }
    }

    @Test
    fun `args model reacts once for each new argument and refuses reads before it has one`() {
        val model = ArgsModel()
        // Reading args before any init must fail.
        assertTrue(runCatching { model.args }.isFailure)
        model.init("a")
        // Passing the same "a" again is expected to cause no second onArgsSet call, so the list
        // ends as a, b.
        model.initialize("a")
        model.init("b")
        // Runs pending main-looper work, so any onArgsSet call posted there has happened before
        // the list is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("a", "b"), model.seen)
        assertEquals("b", model.args)
    }

    @Test
    fun `an offset point lies at its distance, and a circle's edge counts as inside`() {
        val centre = LatLng2(51.5, -0.12)
        // The offset point must lie 250 from the centre, within 0.01, and at a higher latitude.
        val north = centre.offset(250.0, 0.0)
        assertEquals(250.0, centre.distance(north), 0.01)
        assertTrue(north.lat > centre.lat)
        // A radius exactly equal to the distance counts as inside, while a radius of 249 leaves
        // the point outside.
        assertTrue(north.isInCircle(Circle(centre, centre.distance(north))))
        assertFalse(north.isInCircle(Circle(centre, 249.0)))
    }

    @Test
    fun `a stored preference reads its default until written, then the written value`() {
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("t", Context.MODE_PRIVATE)
        // With the key unset, value falls back to 7 and isSet stays false.
        val reminder = prefs.store.preference<Long>("reminder_time").defaultingTo(7L)
        assertEquals(7L, reminder.value)
        assertFalse(reminder.isSet)
        // Delegating a local property to the preference writes through to SharedPreferences under
        // the same key, so a fresh wrapper with default 0 reads back 42.
        var stored by reminder
        stored = 42L
        assertEquals(42L, prefs.getLong("reminder_time", 0L))
        assertEquals(42L, prefs.store.preference<Long>("reminder_time").defaultingTo(0L).value)
    }
}
