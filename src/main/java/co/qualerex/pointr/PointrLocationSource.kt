package co.qualerex.pointr

import geo.IndoorLocation
import geo.LocationSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import com.brabevel.core.positioning.model.CalculatedLocation

/**
 * LocationSource implementation for the Pointr SDK.
 *
 * Uses the app's PointrClient to reach the SDK's managers.
 */
internal class PointrLocationSource(private val provider: PointrClient) : LocationSource {

    /**
     * Cold flow: each collector runs its own withManagers block and its own site load.
     */
    override fun observeLocations(siteId: String?): Flow<IndoorLocation> = flow {
        provider.withManagers { api ->
            // Load site data if we have a siteId
            if (siteId != null) {
                // Site data loads before position collection starts; null siteId skips it.
                loadSiteData(api, siteId)
            }

            // Collect locations and filter duplicates
            val locationFlow = DistinctLocationFlow(api.positionManager.positionFlow()).distinctUntilChanged()
            // Suspends until the position flow ends or collection is cancelled, so the lambda
            // stays open that long.
            emitAll(locationFlow)
        }
    }

    /**
     * Flow wrapper that converts calculated locations, skipping those that cannot be converted.
     */
    private class DistinctLocationFlow(private val flow: Flow<CalculatedLocation>) : Flow<IndoorLocation> {

        override suspend fun collect(collector: FlowCollector<IndoorLocation>) {
            flow
                .collect(object : FlowCollector<CalculatedLocation> {
                    override suspend fun emit(value: CalculatedLocation) {
                        // Locations that convert to null are dropped.
                        value.toPositionModel()?.let { collector.emit(it) }
                    }
                })
        }
    }
}
