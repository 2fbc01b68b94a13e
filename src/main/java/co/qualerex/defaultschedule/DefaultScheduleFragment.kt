/*
 * Shows and edits a team's default schedule with Compose. The fragment builds its view model
 * through the Hilt entry point, passing the "teamId" argument, and draws DefaultScheduleScreen
 * from the model's state flow. Every user action goes straight to a view model method, except the
 * up arrow, which navigates up.
 */
package co.qualerex.defaultschedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import dagger.hilt.EntryPoints

/** The team's default schedule; its argument "teamId" names the team. */
class DefaultScheduleFragment : Fragment() {

    /**
     * viewModels keeps one model per fragment across configuration changes, so this factory runs
     * only when no model exists yet. A missing "teamId" argument fails there through !!.
     */
    internal val viewModel: DefaultScheduleViewModel by viewModels {
        viewModelFactory {
            initializer {
                EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)
                    .defaultScheduleViewModelFactory().create(requireArguments().getString("teamId")!!)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                // collectAsState recomposes the screen each time stateFlow emits a new state.
                val state by viewModel.stateFlow.collectAsState()
                DefaultScheduleScreen(
                    data = state.data,
                    teamId = state.teamId,
                    isLoading = state.isLoading,
                    isSubmitting = state.isSubmitting,
                    submitResult = state.submitResult,
                    loadError = state.error,
                    onRefresh = viewModel::refresh,
                    onUpClick = { findNavController().navigateUp() },
                    onSiteSelected = viewModel::selectSite,
                    onSaveClick = viewModel::save,
                    onResultDismiss = viewModel::dismissResult,
                )
            }
        }
}
