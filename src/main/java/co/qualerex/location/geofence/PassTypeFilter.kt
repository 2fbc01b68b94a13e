package co.qualerex.location.geofence

import co.qualerex.pass.CheckOutResult
import co.qualerex.pass.CheckOutCancelled

/**
 * True for every result except CheckOutCancelled (no pass); gates foreground location requests.
 */
internal object PassTypeFilter : (CheckOutResult) -> Boolean {
    override fun invoke(result: CheckOutResult): Boolean {
        return result !is CheckOutCancelled
    }
}
