/*
 * Shows the geofence troubleshooting screen in Compose, driven by a ViewModel that an injected
 * factory builds for the siteId navigation argument. Each resume re-checks status. The screen
 * renders the ViewModel's uiState, and its callbacks go either to the ViewModel (auto
 * check-in/out, location and permission requests, refresh) or straight to system settings
 * activities and navigation. viewModelFactory must be injected before the ViewModel is first read
 * in onResume or onViewCreated.
 */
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
    /**
     * Filled by Hilt when the fragment attaches; as a lateinit property, reading it before then
     * throws.
     */
    @Inject
    lateinit var viewModelFactory: GeofenceTroubleshootingViewModel.Factory

    /**
     * Parsed lazily from the fragment arguments on first access.
     */
    private val args by navArgs<GeofenceTroubleshootingArgs>()

    /**
     * The factory lambda runs only when the ViewModel is first created, after Hilt has injected
     * viewModelFactory. The siteId read from the arguments is then fixed for that ViewModel's
     * lifetime.
     */
    private val viewModel by viewModels<GeofenceTroubleshootingViewModel> {
        createFactory {
            viewModelFactory.create(args.siteId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from any settings screen opened below re-checks the
        // status.
        viewModel.checkStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looked up once, outside the composable, so every callback reuses the same controller and
        // context across recompositions.
        val navController = findNavController()
        val context = requireContext()
        composeWithContext {
            // collectAsState recomposes the screen each time uiState emits a new value.
            val state by viewModel.uiState.collectAsState()
            GeofenceTroubleshootingScreen(
                autoCheck = state.data,
                log = state.logData,
                locationEnabled = state.isLoading,
                error = state.error,
                onUpClick = { navController.navigateUp() },
                onAutoCheckInClick = { viewModel.enableAutoCheckIn() },
                onAutoCheckOutClick = { viewModel.enableAutoCheckOut() },
                onBatterySaverClick = {
                    context.startBatterySaverExemptionSettingsActivity()
                },
                onWiFiClick = { startActivity(Intent(Settings.ACTION_WIFI_SETTINGS), null) },
                onRequestLocationEnabled = { viewModel.requestLocationEnabled() },
                onOpenLocationAccuracySetting = { context.startLocationAccuracySettingActivity() },
                onRequestPreciseLocationPermission = { viewModel.requestPreciseLocationPermission() },
                onOpenApplicationSettings = { context.startApplicationSettingsActivity() },
                onRequestBackgroundLocationPermission = { viewModel.requestBackgroundLocationPermission() },
                onSubmitClick = { logData ->
                    navController.navigate(GeofenceTroubleshootingFragmentDirections.actionToLogData(logData))
                },
                onRefresh = { viewModel.refresh() },
            )
        }
    }
}
