/*
 * Builds the roll call screen from the view model's state and sends each of the screen's actions
 * back to RollCallViewModel. Leaving, finishing and an inactive roll call all navigate up, and a
 * tapped pass opens its details in roll call mode. The view model is built once, through the app's
 * Hilt entry point, and state is collected as Compose state so each new value recomposes the
 * screen.
 */
package co.qualerex.rollcall

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.hostdetails.PassApprovalDetailsFragmentArgs
import app.injection.SingletonComponent
import co.qualerex.R
import co.qualerex.compose.fragment.ComposeFragment
import co.qualerex.rollcall.RollCallUiState.FinishState
import dagger.hilt.EntryPoints

/** The emergency roll call: who is on the user's sites, marked off one by one, then the report. */
class RollCallFragment : ComposeFragment() {

    /**
     * Looked up on every access, so the fragment must be attached to a context; it is only read
     * inside the factory when the view model is first created.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    /**
     * viewModels keeps one instance across configuration changes, so the initializer runs only on
     * the first access.
     */
    private val viewModel: RollCallViewModel by viewModels {
        viewModelFactory { initializer { component.rollCallViewModel() } }
    }

    @Composable
    override fun Content() {
        val state by viewModel.stateFlow.collectAsState()
        // Null until a roll call has loaded; then account is null, and no filter counts as
        // applied.
        val content = state.content
        // The spinner also stays up while the roll call is being finished (isFinished), and the
        // filter counts as applied as soon as any one site is selected.
        RollCallScreen(
            account = content?.let { RollCallState.Account(it.email, it.items, it.checkIns) },
            query = state.query,
            rollCallEvent = when (state.finishState) {
                // Success and NotLoaded both become one-shot events that the screen hands back
                // through onDismissEvent; null means there is no event to show.
                FinishState.Success -> RollCallState.RollCallEvent.Finished
                FinishState.NotLoaded -> RollCallState.RollCallEvent.NotActive
                null -> null
            },
            rollCallFilterApplied = content?.checkIns?.any { it.isSelected } == true,
            loading = state.isLoading || state.isFinished,
            invalidLoginState = state.error?.let { RollCallState.ErrorState(it.exception) },
            onUpClick = { findNavController().navigateUp() },
            onCancelRollCallClick = viewModel::resetRollCall,
            onFinishRollCallConfirmed = viewModel::finishRollCall,
            onRefresh = viewModel::refresh,
            onSetAccounted = viewModel::setPassAccounted,
            onSiteSelectionToggled = viewModel::toggleSiteSelected,
            onClearFilterClick = viewModel::clearSitesFilter,
            onRollCallNotActive = { findNavController().navigateUp() },
            onRollCallFinished = { findNavController().navigateUp() },
            onDismissEvent = viewModel::clearEvent,
            onRollCallPassClick = { passId ->
                findNavController().navigate(
                    R.id.approvals_pass_details,
                    PassApprovalDetailsFragmentArgs(passId, isForRollCall = true).toBundle(),
                )
            },
            onQueryChange = viewModel::setQuery,
        )
    }
}
