/*
 * Registers the troubleshooting and diagnostic logs fragments in a navigation graph, with one
 * action into troubleshooting.
 */
package co.qualerex.geofencetroubleshooting

import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.fragment
import co.qualerex.R
import co.qualerex.geofencetroubleshooting.diagnosticlogs.DiagnosticLogsFragment

/**
 * Geofence troubleshooting (profile.GeofenceTroubleshootingDirections, from one site's settings)
 * and the diagnostic logs it leads to.
 */
object GeofenceTroubleshootingGraph {
    fun NavGraphBuilder.geofenceTroubleshootingDestinations() {
        fragment<GeofenceTroubleshootingFragment>(R.id.geofence_troubleshooting)
        fragment<DiagnosticLogsFragment>(R.id.diagnostic_logs)
        action(R.id.action_geofence_troubleshooting) { destinationId = R.id.geofence_troubleshooting }
        // Uses the same id as GeofenceTroubleshootingFragmentDirections, so its LogData bundle
        // reaches DiagnosticLogsFragment.
        action(R.id.action_to_log_data) { destinationId = R.id.diagnostic_logs }
    }
}
