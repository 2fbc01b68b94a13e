/*
 * Shows a searchable list of the hosts a visitor type may see at a site and returns the one
 * tapped. The view model is built through the app's singleton entry point from the site and
 * visitor type arguments, and the Compose content renders its state and sends typing to search.
 * Tapping a host posts a fragment result to the parent fragment manager and pops this screen.
 */
package co.qualerex.hostselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.injection.SingletonComponent
import app.snackbar.genericErrorMessage
import co.qualerex.R
import dagger.hilt.EntryPoints
import icons.AppIcons
import ui.LoadingIndicator

/**
 * The check-in step that asks whom the visitor is seeing. The chosen host goes back under the
 * result "selectHost" as "hostId", with the extras it was given.
 */
class HostSelectionFragment : Fragment() {

    /**
     * Read lazily, so the arguments are needed only when first used, from the view model
     * initializer or select.
     */
    private val args by lazy { HostSelectionFragmentArgs.fromBundle(requireArguments()) }

    private val viewModel: HostSelectionViewModel by viewModels {
        viewModelFactory {
            // Runs only when this fragment's store holds no view model yet, so a recreated
            // fragment reuses the one it had.
            initializer {
                EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)
                    .hostSelectionViewModelFactory().create(args.siteId, args.visitorTypeId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment's view lifecycle rather than on window
            // detach.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val state by viewModel.state.collectAsState()
                Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(stringResource(R.string.select_host_title))
                    SearchBox(query = state.query, onQueryChange = viewModel::search)
                    val error = state.error
                    // An error takes precedence over the empty-result notice, and while loading
                    // neither is shown.
                    if (error != null) {
                        InlineEmptyNotice(
                            icon = { Image(painterResource(AppIcons.Error), contentDescription = null) },
                            title = { Text(stringResource(R.string.error_title)) },
                            message = { Text(genericErrorMessage(error)) },
                        )
                    } else if (!state.isLoading && state.hosts.isEmpty()) {
                        NoResultsEmptyNotice()
                    }
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Hosts are keyed by id, and Compose requires keys to be unique within the
                        // list.
                        items(state.hosts, key = { it.id }) { host ->
                            HostItem(host.id, host.firstName, host.lastName, host.groupName, host.avatar, onClick = { select(host.id) })
                        }
                    }
                }
                // State starts with isLoading true, and the view model sets it to false with its
                // first combined emission.
                LoadingIndicator(state.isLoading)
            }
        }

    private fun select(hostId: String) {
        // The result is set before popping, so it is waiting for the listener on "selectHost".
        // Extras is the Bundle given to newInstance and may be null.
        parentFragmentManager.setFragmentResult("selectHost", bundleOf("hostId" to hostId, "extras" to args.extras))
        parentFragmentManager.popBackStack()
    }

    companion object {
        fun newInstance(siteId: String, visitorTypeId: String, extras: Bundle?) = HostSelectionFragment().apply {
            arguments = bundleOf("siteId" to siteId, "visitorTypeId" to visitorTypeId, "extras" to extras)
        }
    }
}
