package healthybuilding

import common.R
import java.time.Clock
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import timeformat.relativeTimeFormatter
import util.ticker
import app.widget.ModelRegistry

class ReminderItemFactory(
    private val clock: Clock,
) : (HealthyBuildingState, ModelRegistry) -> Flow<AccuracyLoader> {

    /**
     * Re-emits the same state on every tick of the flow; only the relative "updated ago" text
     * changes between emissions.
     */
    class ReminderFlow(
        private val factory: ReminderItemFactory,
        private val state: HealthyBuildingState,
        private val context: ModelRegistry,
        private val flow: Flow<Unit>,
    ) : Flow<AccuracyLoader> {

        override suspend fun collect(collector: FlowCollector<AccuracyLoader>) {

            flow.collect {
                // The formatter reads the factory clock at each tick, so the text is relative to
                // the tick time, not to when the flow was built.
                val updateReceivedText =
                    context.resources.getString(
                        R.string.Data_was_updated_amount_t_ago,
                        relativeTimeFormatter(factory.clock).format(state.lastUpdated)
                    )

                collector.emit(
                    AccuracyLoader(
                        id = state.id,
                        aqi = state.aqi,
                        loadingMessage = updateReceivedText
                    )
                )
            }
        }
    }

    override fun invoke(state: HealthyBuildingState, context: ModelRegistry): Flow<AccuracyLoader> {
        // Ticks once a minute so the relative "updated ago" text stays current.
        return ReminderFlow(
            this,
            state,
            context,
            ticker(1.minutes)
        )
    }
}
