/*
 * Observes indoor climate readings for the configured widget and turns them into widget states,
 * keeping the last good reading to show after a load error. observeState passes the repository
 * flow through IndoorClimateFlow, which stamps each reading with the clock's current time. The
 * chain then records the result in latest and turns an upstream error into a null. CachedDataFlow
 * replaces every value with latest, and ModelStateFlow maps that into HealthyBuildingState. The
 * latest field is the state these steps share, and its update must run before CachedDataFlow reads
 * it.
 */
package healthybuilding

import climate.IndoorClimate
import co.qualerex.healthybuilding.HealthyBuildingRepository
import java.time.Clock
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import widget.WidgetConfig.HealthyBuildingConfig
import app.widget.WidgetModel

class HealthyBuildingModel(
    private val healthyBuildingRepo: HealthyBuildingRepository,
    private val clock: Clock,
    context: WidgetModel.Context<HealthyBuildingConfig, CalculatedLocationCreator>
) : WidgetModel<HealthyBuildingConfig, CalculatedLocationCreator>(context) {

    interface ModelFactory {
        fun create(
            context: WidgetModel.Context<HealthyBuildingConfig, CalculatedLocationCreator>
        ): HealthyBuildingModel
    }

    private data class Data(
        val indoorClimate: IndoorClimate,
        val received: Instant
    )

    /**
     * Built once, when the model is constructed, from the widget's fields, so every observeState
     * call queries the same building, network and position.
     */
    private val query = HealthyBuildingRepository.Query(
        buildingId = widget.buildingId,
        network = widget.network,
        longitude = widget.longitude,
        latitude = widget.latitude
    )

    private class IndoorClimateFlow(
        private val flow: Flow<IndoorClimate>,
        private val model: HealthyBuildingModel
    ): Flow<Data?> {

        class IndoorClimateCollector(
            private val collector: FlowCollector<Data?>,
            private val model: HealthyBuildingModel
        ): FlowCollector<IndoorClimate> {

            /**
             * received is the time the value arrived here, not a time carried by the reading, so
             * lastUpdated shows when this model last got data.
             */
            override suspend fun emit(value: IndoorClimate) {
                collector.emit(
                    Data(
                        indoorClimate = value,
                        received = model.clock.instant()
                    )
                )
            }
        }

        override suspend fun collect(collector: FlowCollector<Data?>) {
            flow.collect(IndoorClimateCollector(collector, model))
        }
    }

    // Emits the last successfully received data, so a failed load keeps showing the previous values.
    private class CachedDataFlow(
        private val flow: Flow<Data?>,
        private val model: HealthyBuildingModel
    ): Flow<Data?> {

        class CachedDataCollector(
            private val collector: FlowCollector<Data?>,
            private val model: HealthyBuildingModel
        ): FlowCollector<Data?> {

            /**
             * The incoming value is ignored. For a normal reading, latest was just set to that
             * reading. For the null emitted by catch, latest still holds the previous reading, or
             * null if none ever arrived.
             */
            override suspend fun emit(value: Data?) {
                collector.emit(model.latest)
            }
        }

        override suspend fun collect(collector: FlowCollector<Data?>) {
            flow.collect(CachedDataCollector(collector, model))
        }
    }

    private class ModelStateFlow(
        private val flow: Flow<Data?>,
        private val model: HealthyBuildingModel
    ): Flow<HealthyBuildingState?> {

        class StateMapper(
            private val collector: FlowCollector<HealthyBuildingState?>,
            private val model: HealthyBuildingModel
        ): FlowCollector<Data?> {

            override suspend fun emit(value: Data?) {
                // A null Data occurs only when an error came before any reading, and it becomes a
                // null state.
                val state: HealthyBuildingState? =
                    value?.let {
                        HealthyBuildingState(
                            id = model.widget.id,
                            siteId = model.widget.siteId,
                            airQualityIndex = it.indoorClimate.aqi,
                            lastUpdated = it.received
                        )
                    }
                collector.emit(state)
            }

        }

        override suspend fun collect(collector: FlowCollector<HealthyBuildingState?>) {
            flow.collect(StateMapper(collector, model))
        }
    }

    private var latest: Data? = null

    override suspend fun observeState(): Flow<HealthyBuildingState?> {

        val healthyBuildingDataFlow =
            healthyBuildingRepo.observeIndoorClimate(query)
            .let {
                IndoorClimateFlow(it, this)
            }
            .onEach {
                latest = it

            }
            .catch {
                logger.d(it, "Error loading healthy building data")
                emit(null)
            }
            .let {
                CachedDataFlow(it, this)
            }

        return ModelStateFlow(healthyBuildingDataFlow, this)
    }
}
