/*
 * Turns one fixed widget state into a flow of display items that is emitted again on every tick.
 * Between emissions only the relative "updated ago" text changes, and each call to the factory
 * returns a new ItemFlow bound to the state it was given.
 */
package healthybuilding

import common.R
import java.time.Clock
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import timeformat.relativeTimeFormatter
import util.ticker
import app.widget.ModelRegistry

class HealthyBuildingItemFactory(
    private val clock: Clock,
) : (HealthyBuildingState, ModelRegistry) -> Flow<HealthyBuildingItem> {

    /**
     * id and aqi come from the captured state and never change, so showing a newer reading needs a
     * new call to the factory.
     */
    class ItemFlow(
        private val factory: HealthyBuildingItemFactory,
        private val state: HealthyBuildingState,
        private val context: ModelRegistry,
        private val flow: Flow<Unit>,
    ) : Flow<HealthyBuildingItem> {

        override suspend fun collect(collector: FlowCollector<HealthyBuildingItem>) {

            flow.collect {
                // Rebuilt on every tick with a formatter made from the factory's clock, so the
                // text can change while state.lastUpdated stays the same.
                val updateReceivedText =
                    context.resources.getString(
                        R.string.Data_was_updated_amount_t_ago,
                        relativeTimeFormatter(factory.clock).format(state.lastUpdated)
                    )

                collector.emit(
                    HealthyBuildingItem(
                        id = state.id,
                        aqi = state.airQualityIndex,
                        loadingMessage = updateReceivedText
                    )
                )
            }
        }
    }

    override fun invoke(state: HealthyBuildingState, context: ModelRegistry): Flow<HealthyBuildingItem> {
        // Ticks once a minute so the relative "updated ago" text stays current.
        return ItemFlow(
            this,
            state,
            context,
            ticker(1.minutes)
        )
    }
}
