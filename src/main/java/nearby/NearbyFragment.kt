/*
 * Builds the screen as a ComposeView whose content follows the view model's state flow. The view
 * model is made by a factory looked up with EntryPoints on the application context, and is given a
 * Screen.Nearby handle that starts from NearbyState(). The status text shows the venue, a
 * Bluetooth-off notice or a searching message. An error line and an open-map button are added when
 * they apply.
 */
package nearby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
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

/** The indoor-map venue the user is in, found by its beacons, with a way to its map. */
class NearbyFragment : Fragment() {

    /**
     * by viewModels keeps one instance for the fragment's owner, so the initializer runs only when
     * no instance exists yet.
     */
    private val viewModel: NearbyViewModel by viewModels {
        viewModelFactory {
            initializer {
                EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)
                    .nearbyViewModelFactory().create(ScreenNavigator.Handle(Screen.Nearby, NearbyState()))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                // collectAsState recomposes the content on each new state.
                val state by viewModel.state.collectAsState()
                AppScaffold(
                    title = { Text(stringResource(R.string.nearby_title)) },
                    onUpClick = { parentFragmentManager.popBackStack() },
                ) { padding ->
                    Column(
                        Modifier.padding(padding).background(SurfaceColor).fillMaxSize().padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        val venue = state.venue
                        Text(
                            when {
                                venue != null -> stringResource(R.string.nearby_venue, venue.name)
                                !state.isBluetoothOn -> stringResource(R.string.nearby_bluetooth_off)
                                else -> stringResource(R.string.nearby_searching)
                            },
                            color = OnSurfaceColor,
                        )
                        // Shown next to the status text rather than in its place; nothing appears
                        // while error is null.
                        state.error?.let { Text(stringResource(R.string.nearby_failed, it), color = OnSurfaceColor) }
                        // The button appears only while a venue is known, so this screen calls
                        // openMap only then.
                        if (venue != null) TextButton(onClick = viewModel::openMap) { Text(stringResource(R.string.nearby_open_map)) }
                    }
                }
            }
        }
}
