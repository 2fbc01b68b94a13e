package co.qualerex.geofencetroubleshooting

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import javax.inject.Inject
import location.GeofenceTroubleshootingArgs
import location.startLocationAccuracySettingActivity
import settings.startApplicationSettingsActivity
import settings.startBatterySaverExemptionSettingsActivity
import viewmodel.createFactory

class GeofenceTroubleshootingFragment : Hilt_GeofenceTroubleshootingFragment() {
    @Inject
    lateinit var viewModelFactory: HeadingLoader.Factory

    private val args by navArgs<GeofenceTroubleshootingArgs>()

    /**
     * The factory lambda runs only when the ViewModel is first created, after Hilt has injected
     * viewModelFactory. The geofenceId read from the arguments is then fixed for that ViewModel's
     * lifetime.
     */
    private val viewModel by viewModels<HeadingLoader> {
        createFactory {
            viewModelFactory.create(args.geofenceId)
        }
    }

    /**
     * Runs on every return to this screen, including coming back from the settings pages opened
     * below, so the shown status reflects any change made there.
     */
    override fun onResume() {
        super.onResume()
        viewModel.checkStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resolved once, outside composition, so the click handlers below reuse them.
        val navController = findNavController()
        val context = requireContext()
        composeWithContext {
            // Each new uiState emission recomposes the content below.
            val state by viewModel.uiState.collectAsState()
            GeofenceTroubleshootingContent(
                accuracyStatus = state.accuracyStatus,
                logData = state.logData,
                powerSaverStatus = state.powerSaverStatus,
                deletePreviousEvents = state.deletePreviousEvents,
                onBackClicked = { navController.navigateUp() },
                onCloseClicked = { navController.popBackStack() },
                onDoneClicked = { navController.popBackStack() },
                onIgnoreBatteryOptimizationsClicked = {
                    context.startBatterySaverExemptionSettingsActivity()
                },
                onOpenWifiSettings = { startActivity(Intent(Settings.ACTION_WIFI_SETTINGS), null) },
                onEnableLocationClicked = { viewModel.requestLocationEnabled() },
                onLocationAccuracyClicked = { context.startLocationAccuracySettingActivity() },
                onPreciseLocationClicked = { viewModel.requestPreciseLocationPermission() },
                onAutostartClicked = { context.startApplicationSettingsActivity() },
                onBackgroundLocationClicked = { viewModel.requestBackgroundLocationPermission() },
                onLogDataClicked = { logData ->
                    navController.navigate(GeofenceTroubleshootingFragmentDirections.actionToLogData(logData))
                },
                onRefreshClicked = { viewModel.refresh() }
            )
        }
    }
}
