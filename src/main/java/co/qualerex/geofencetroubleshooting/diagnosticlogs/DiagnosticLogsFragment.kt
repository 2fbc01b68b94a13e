/*
 * Hosts the diagnostic logs form in a ComposeView. The view model is built from the LogData
 * parcelable stored under "logData" in the arguments. Its state flow drives DiagnosticLogsScreen,
 * and each screen callback goes either to the view model or to the navigation controller. When the
 * screen reports the submission, the fragment pops itself off the back stack at most once.
 */
package co.qualerex.geofencetroubleshooting.diagnosticlogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import co.qualerex.geofencetroubleshooting.LogData
import dagger.hilt.EntryPoints
import viewmodel.createFactory

/**
 * The diagnostic logs form of a site (GeofenceTroubleshootingFragmentDirections.actionToLogData):
 * the user picks the issue's date and type and sends the report; once sent the screen closes.
 */
class DiagnosticLogsFragment : Fragment() {
    /**
     * Guards the pop, so that only the first onSubmitted call closes the screen. A second
     * popBackStack would also remove the destination beneath this one.
     */
    private var closed = false

    private val viewModel by viewModels<DiagnosticLogsViewModel> {
        createFactory {
            // Runs when the view model is first requested. A missing "logData" argument throws
            // NullPointerException here rather than inside the view model.
            val logData = BundleCompat.getParcelable(requireArguments(), "logData", LogData::class.java)!!
            EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)
                .diagnosticLogsViewModelFactory().create(logData)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            // Keeps the composition alive until the view tree's lifecycle owner is destroyed, even
            // if the view detaches before then.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // collectAsState starts from the flow's current value, so the first frame already
                // shows the present state of the form.
                val state by viewModel.stateFlow.collectAsState()
                DiagnosticLogsScreen(
                    issueDate = state.issueDate,
                    siteName = state.siteName,
                    description = state.report,
                    issueType = state.issueType,
                    isSubmitEnabled = state.isSubmitEnabled,
                    isSubmitted = state.isSubmitted,
                    isSubmitting = state.isSubmitting,
                    error = state.error,
                    onUpClick = { findNavController().navigateUp() },
                    onIssueTypeChange = viewModel::setIssueType,
                    onIssueDateChange = viewModel::setIssueDate,
                    onSubmit = viewModel::submit,
                    // The report has gone with the logs; the screen closes once.
                    onSubmitted = {
                        if (!closed) {
                            closed = true
                            findNavController().popBackStack()
                        }
                    },
                    onErrorDismiss = viewModel::clearError,
                )
            }
        }
}
