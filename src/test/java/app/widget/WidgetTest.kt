/*
 * Declares the smallest types that satisfy the widget interfaces and runs them through WidgetModel
 * and ListScope, both given the blocking test coroutine as their scope.
 */
package app.widget

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.test.core.app.ApplicationProvider
import controllers.ExitSiteDialogController.RecyclerConfig
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import widget.BaseResult
import widget.Item
import widget.WidgetConfig
import widget.WidgetItem

/** A widget's model sends its events to the list, and the list finds a row's state by id. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private data class Config(override val id: String, override val siteId: String) : WidgetConfig
    private data class State(override val id: String, val value: Int) : WidgetItem
    private data class Row(override val id: String) : Item
    private data class Event(val text: String) : BaseResult
    /**
     * An action with no data, used only to check that it reaches the callback unchanged.
     */
    private object Tap : WidgetComponent

    private class Model(context: Context<Config, Event>) : WidgetModel<Config, Event>(context) {
        /**
         * Emits a single state keyed by the configured widget's id.
         */
        override suspend fun observeState(): Flow<WidgetItem?> = flowOf(State(widget.id, 1))
    }

    @Test
    fun modelEventsReachTheChannelAndRowsFindTheirState() = runBlocking {
        // Unlimited capacity lets the event be buffered before the test receives it.
        val events = Channel<Event>(Channel.UNLIMITED)
        val model = Model(WidgetModel.Context(events, this, Config("w1", "s1")))
        model.sendEvent(Event("updated"))
        assertEquals(Event("updated"), events.receive())

        val actions = mutableListOf<Pair<String, WidgetComponent>>()
        // The items hold two states with id b; the lookup below returns the first of them.
        val scope = ListScope<State, Row, WidgetComponent, Event>(
            flowOf(listOf(State("a", 1), State("b", 2), State("b", 3))), emptyFlow(),
            ConstraintLayout(ApplicationProvider.getApplicationContext()), RecyclerConfig(),
            { id, action -> actions += id to action }, this,
        )
        assertEquals(State("b", 2), scope.findItem(Row("b")))
        // An id with no matching state gives null.
        assertNull(scope.findItem(Row("c")))
        scope.dispatchAction("a", Tap)
        assertEquals(listOf("a" to Tap), actions)
    }
}
