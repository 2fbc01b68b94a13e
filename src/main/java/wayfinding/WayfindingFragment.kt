/*
 * A fragment that hosts a Compose screen for walking directions inside a venue. newInstance puts
 * the venue id into the arguments. The view model is built on first use through a Hilt entry
 * point, reads that id back and starts from a fresh WayfindingState. The screen collects the view
 * model's state and shows, top to bottom, an error line, the chosen destination with its route or
 * a waiting message, and a button per destination that calls select; up pops the fragment back
 * stack.
 */
package wayfinding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.injection.SingletonComponent
import co.qualerex.R
import dagger.hilt.EntryPoints
import navigation.Screen
import navigation.ScreenNavigator
import scaffold.AppScaffold
import theme.OnSurfaceColor
import theme.SurfaceColor
import kotlin.math.ceil
import kotlin.math.roundToInt

/** Directions to a place of an indoor-map venue, opened from its map. */
class WayfindingFragment : Fragment() {

    /**
     * The initializer runs only when the view model store has no such view model yet, so the
     * arguments are read at first creation and a recreated fragment reuses the existing view
     * model.
     */
    private val viewModel: WayfindingViewModel by viewModels {
        viewModelFactory {
            initializer {
                // Throws when the fragment has no arguments or no venue id, as happens when it is
                // made without newInstance.
                val screen = Screen.Wayfinding(requireArguments().getString(ARG_VENUE_ID)!!)
                EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)
                    .wayfindingViewModelFactory().create(ScreenNavigator.Handle(screen, WayfindingState()))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                val state by viewModel.state.collectAsState()
                AppScaffold(
                    title = { Text(stringResource(R.string.wayfinding_title)) },
                    onUpClick = { parentFragmentManager.popBackStack() },
                ) { padding ->
                    Column(
                        Modifier.padding(padding).background(SurfaceColor).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // The error value is passed as the format argument of the failure string.
                        state.error?.let { Text(stringResource(R.string.wayfinding_failed, it), color = OnSurfaceColor) }
                        state.destination?.let { destination ->
                            val route = state.route
                            // Without a route yet, the waiting text shows. Distance is rounded to
                            // the nearest metre and time rounded up to whole minutes, so 120.4 m
                            // and 2.1 min show as 120 and 3.
                            Text(
                                if (route == null) stringResource(R.string.wayfinding_waiting_for_position, destination.name)
                                else stringResource(R.string.wayfinding_route, destination.name, route.walkingDistanceMeters.roundToInt(),
                                    ceil(route.travelTimeMinutes).toInt()),
                                color = OnSurfaceColor,
                            )
                        }
                        // Each destination gets a full-width button, the one already chosen
                        // included.
                        state.destinations.forEach { destination ->
                            TextButton(onClick = { viewModel.select(destination) }, modifier = Modifier.fillMaxWidth()) { Text(destination.name) }
                        }
                    }
                }
            }
        }

    companion object {
        private const val ARG_VENUE_ID = "venueId"

        /**
         * Stores the venue id under the key the view model initializer reads.
         */
        fun newInstance(venueId: String) = WayfindingFragment().apply { arguments = bundleOf(ARG_VENUE_ID to venueId) }
    }
}
