package co.qualerex.location.geofence

import co.qualerex.pass.CheckOutResult
import co.qualerex.pass.CheckOutSkipped

/**
 * True for every result except CheckOutSkipped; gates foreground location requests.
 */
internal object PassTypeFilter : (CheckOutResult) -> Boolean {
    override fun invoke(result: CheckOutResult): Boolean {
        return result !is CheckOutSkipped
    }
}
