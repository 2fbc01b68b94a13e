/*
 * Shows one document picked by navigation arguments. The category, file type and file id from
 * those arguments go through an injected factory into the view model. The view model's state flow
 * then drives the Compose screen, which gets up navigation and retry as its callbacks.
 */
package co.qualerex.mydocuments.viewer

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import viewer.DocumentViewerArgs
import viewmodel.viewModelFactory

@AndroidEntryPoint
class DocumentViewerFragment : Hilt_DocumentViewerFragment() {

    /**
     * Read only inside the viewModels factory lambda, so Hilt must have injected it before
     * viewModel is first accessed, which first happens in onViewCreated.
     */
    @Inject lateinit var documentViewerViewModelFactory: DocumentViewModel.DocumentViewModelFactory

    private val navArgs by navArgs<DocumentViewerArgs>()
    /**
     * The factory lambda runs only when the fragment's ViewModel store has no instance yet, so the
     * navigation arguments are applied once and the same view model is reused after that.
     */
    private val viewModel by viewModels<DocumentViewModel> {
        viewModelFactory {
            documentViewerViewModelFactory.create(
                navArgs.category,
                navArgs.fileType,
                navArgs.fileId
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = findNavController()
        setContent {
            // Each new state the view model emits recomposes the screen with its current fields.
            val state by viewModel.stateFlow.collectAsState()
            DocumentViewerScreen(
                state.documentType,
                state.fileType,
                state.file,
                state.error,
                state.isLoading,
                onUpClick = navController::navigateUp,
                onRefresh = viewModel::retry
            )
        }
    }
}
