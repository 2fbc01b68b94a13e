/*
 * Base class for widget models: subclasses supply a state flow and may react to actions, and they
 * publish events through the channel in the shared Context, which also carries the scope and
 * widget config.
 */
package app.widget

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow

import logging.Logger
import widget.BaseResult
import widget.WidgetConfig
import widget.WidgetItem

abstract class WidgetModel<W : WidgetConfig, E : BaseResult>(
    private val context: Context<W, E>
) {
    protected val logger = Logger(javaClass.name)
    suspend fun sendEvent(event: E) {
        // send can suspend when the channel cannot accept the event yet, so logging runs only
        // after send returns.
        context.events.send(event)
        logger.log(event.toString())
    }

    /**
     * By default every action is ignored.
     */
    open suspend fun handleAction(action: WidgetComponent) {}
    abstract suspend fun observeState(): Flow<WidgetItem?>

    val scope get() = context.scope
    val widget get() = context.widget

    class Context<W : WidgetConfig, E : BaseResult>(
        val events: Channel<E>, val scope: CoroutineScope, val widget: W
    )
}
