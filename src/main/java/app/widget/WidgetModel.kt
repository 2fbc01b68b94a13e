package app.widget

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow

import logging.Logger2

abstract class WidgetModel<W : CalculatedLocationCreator, S : BuildingLoader, A : AccuracyLoader, E : HeadingAccuracyLoader>(
    private val context: ModelContext<W, E>
) {
    protected val logger = Logger2(javaClass.name)
    suspend fun sendEvent(event: E) {
        // Suspends while the channel is full, and throws if it is closed, in which case nothing is
        // logged.
        context.events.send(event)
        logger.log(event.toString())
    }

    /**
     * Actions are ignored unless a subclass overrides this.
     */
    open suspend fun handleAction(action: A) {}
    abstract suspend fun observeState(): Flow<S>

    val scope get() = context.scope
    val widget get() = context.widget

    class ModelContext<W : CalculatedLocationCreator, E : HeadingAccuracyLoader>(
        val events: Channel<E>, val scope: CoroutineScope, val widget: W
    )
}
