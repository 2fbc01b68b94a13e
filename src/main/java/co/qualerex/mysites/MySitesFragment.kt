package co.qualerex.mysites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import co.qualerex.R
import co.qualerex.sites.SiteItem
import dagger.hilt.EntryPoints
import viewmodel.viewModelFactory

/** "My sites": every site the user is connected to, reached from the Home sites section. */
class MySitesFragment : Fragment() {

    private val viewModel: MySitesViewModel by viewModels {
        viewModelFactory {
            MySitesViewModel(
                EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java).sitesUseCase()
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                val state by viewModel.stateFlow.collectAsState()
                MySitesScreen(state, viewModel::refresh) { action ->
                    findNavController().navigate(ActionOnlyNavDirections(action))
                }
            }
        }
}

@Composable
internal fun MySitesScreen(state: MySitesState, onRetry: () -> Unit, onAction: (Int) -> Unit) {
    Column(Modifier.fillMaxSize()) {
        Text(stringResource(R.string.my_sites_title), Modifier.padding(16.dp))
        Row(Modifier.padding(horizontal = 8.dp)) {
            TextButton(onClick = { onAction(R.id.my_sites_action_nearby) }) { Text(stringResource(R.string.my_sites_nearby)) }
            TextButton(onClick = { onAction(R.id.my_sites_action_settings) }) { Text(stringResource(R.string.my_sites_settings)) }
        }
        val sites = state.sites
        when {
            state.error != null -> {
                Text(stringResource(R.string.my_sites_error), Modifier.padding(16.dp))
                Button(onClick = onRetry, modifier = Modifier.padding(16.dp)) { Text(stringResource(R.string.sites_retry)) }
            }
            state.loading && sites == null -> CircularProgressIndicator(Modifier.padding(16.dp))
            sites.isNullOrEmpty() -> Text(stringResource(R.string.my_sites_empty), Modifier.padding(16.dp))
            else -> LazyColumn {
                items(sites, key = { it.id }) { site ->
                    SiteItem(site.id, site.name, site.logoUrl, site.address, onClick = {})
                }
            }
        }
    }
}
