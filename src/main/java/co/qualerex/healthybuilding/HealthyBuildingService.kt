package co.qualerex.healthybuilding

import co.qualerex.api.Widget
import fms.hbs.network.main.HBDataProvider
import fms.hbs.network.model.HBOccupantData
import fms.hbs.network.model.HBOccupantReq
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The healthy-building score of a site dashboard widget: the occupant view (indoor climate index,
 * space use, time of the reading) of the widget's organisation and facility.
 */
class HealthyBuildingService(
    private val provider: HBDataProvider,
    private val timeoutMillis: Long = 30_000,
) {
    /**
     * Throws TimeoutException when no answer comes in time, ErrorResponseException when the
     * service answers with an error, and UnexpectedResponseException when it answers without data.
     */
    suspend fun getOccupantView(widget: Widget.HealthyBuildingScore, authToken: String): HBOccupantData {
        val request = HBOccupantReq(null, widget.data.organizationId, widget.data.facilityId, authToken)
        val response = withTimeoutOrNull(timeoutMillis) { provider.getOccupantView(request) } ?: throw TimeoutException()
        response.error?.let { throw ErrorResponseException(it) }
        return response.data ?: throw UnexpectedResponseException()
    }
}
