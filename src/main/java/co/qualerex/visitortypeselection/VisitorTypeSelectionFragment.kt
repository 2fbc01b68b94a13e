/*
 * Shows the visitor types for one site and returns the chosen one to whoever listens on the parent
 * fragment manager. The arguments come from newInstance, and the site id is passed to the view
 * model factory from the singleton component. The state flow feeds the screen, and a tap sets the
 * result and pops this fragment.
 */
package co.qualerex.visitortypeselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.injection.SingletonComponent
import dagger.hilt.EntryPoints

/**
 * The check-in step that asks which visitor type the user checks in as. The chosen type's id goes
 * back under the result "selectVisitorType" as "visitorTypeId", with the extras it was given.
 */
class VisitorTypeSelectionFragment : Fragment() {

    /**
     * Throws if the fragment was made without arguments or without a siteId; newInstance always
     * sets one.
     */
    private val siteId by lazy { requireArguments().getString("siteId")!! }

    private val viewModel: VisitorTypeSelectionViewModel by viewModels {
        viewModelFactory {
            initializer {
                EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)
                    .visitorTypeSelectionViewModelFactory().create(siteId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the view's lifecycle owner is destroyed, so it does
            // not outlive the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val state by viewModel.state.collectAsState()
                VisitorTypeSelectionScreen(
                    state = state.uiState,
                    isRefreshing = state.isRefreshing,
                    error = state.error,
                    onRefresh = viewModel::refresh,
                    onVisitorTypeClick = ::select,
                    onUpClick = { parentFragmentManager.popBackStack() },
                )
            }
        }

    /**
     * The result is set before popping, on the same parent manager, and the extras bundle is
     * passed back as received, possibly null. Up pops without any result.
     */
    private fun select(visitorTypeId: String) {
        parentFragmentManager.setFragmentResult(
            "selectVisitorType", bundleOf("visitorTypeId" to visitorTypeId, "extras" to requireArguments().getBundle("extras")),
        )
        parentFragmentManager.popBackStack()
    }

    companion object {
        fun newInstance(siteId: String, extras: Bundle?) = VisitorTypeSelectionFragment().apply {
            arguments = bundleOf("siteId" to siteId, "extras" to extras)
        }
    }
}
