/*
 * Immutable WidgetItem carrying an air quality index and the instant it was last updated.
 */
package healthybuilding

import java.time.Instant
import widget.WidgetItem

data class HealthyBuildingState(
    override val id: String,
    private val siteId: String,
    val airQualityIndex: Int,
    val lastUpdated: Instant
) : WidgetItem
