/*
 * Hosts the site settings screen in a ComposeView. The view model gets its site repository from
 * the singleton component, and its state flow is collected into the screen. The screen's callbacks
 * go either to the view model (refresh) or to navigation (details and back).
 */
package co.qualerex.sitesettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import dagger.hilt.EntryPoints
import viewmodel.viewModelFactory

/** The sites whose settings the user can change; a tap opens the site's settings details. */
class SiteSettingsFragment : Fragment() {

    /**
     * The factory runs only when no view model is stored yet for this fragment, so the repository
     * is looked up once per view model, not once per view.
     */
    private val viewModel: SiteSettingsViewModel by viewModels {
        viewModelFactory {
            SiteSettingsViewModel(
                EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java).siteRepository()
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                val state by viewModel.stateFlow.collectAsState()
                // Back goes through the activity's back dispatcher, so any registered back
                // callbacks get it before the default handling.
                SiteSettingsScreen(
                    state.sites,
                    state.isLoading,
                    state.error,
                    viewModel::refresh,
                    { siteId, isWorkplace ->
                        findNavController().navigate(SiteSettingsDirections.createDetails(siteId, isWorkplace))
                    },
                    { requireActivity().onBackPressedDispatcher.onBackPressed() },
                )
            }
        }
}
