/*
 * Builds the navigation action that opens the diagnostic logs with a LogData snapshot stored in
 * its arguments under the key "logData".
 */
package co.qualerex.geofencetroubleshooting

import android.os.Bundle
import androidx.navigation.NavDirections
import co.qualerex.R

/** From geofence troubleshooting to the diagnostic logs of its site. */
class GeofenceTroubleshootingFragmentDirections private constructor() {
    private data class ActionToLogData(val logData: LogData) : NavDirections {
        /**
         * The troubleshooting graph routes this id to the diagnostic logs destination.
         */
        override val actionId: Int = R.id.action_to_log_data
        override val arguments: Bundle
            get() = Bundle().apply { putParcelable("logData", logData) }
    }

    companion object {
        fun actionToLogData(logData: LogData): NavDirections = ActionToLogData(logData)
    }
}
