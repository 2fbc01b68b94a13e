/*
 * Hands the screen a view model fetched from the app's singleton component and turns each screen
 * callback into either a navigation action or a view-model call. onCreateView only returns an
 * empty ComposeView, and onViewCreated fills it, so the content is set only once the view exists.
 * State is read from the view model's stateFlow and passed field by field to MyDocumentsScreen. A
 * finished upload comes back as the "documentUploaded" fragment result, which tells the view model
 * to react.
 */
package co.qualerex.mydocuments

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
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import co.qualerex.R
import co.qualerex.mydocuments.upload.DocumentCategory
import co.qualerex.mydocuments.viewer.FileType
import dagger.hilt.EntryPoints
import navargs.DocumentArgs

/**
 * The user's documents (photo ID and insurance) with their status and expiry, from the profile.
 * Adding or renewing one opens the upload screen, a tap opens the viewer, the menu deletes it.
 */
class MyDocumentsFragment : Fragment() {

    /**
     * The factory holds one initializer, and viewModels keeps the instance in this fragment's
     * store. The entry point is therefore used only when no instance exists yet, not on every
     * configuration change.
     */
    private val viewModel: DocumentsViewModel by viewModels {
        viewModelFactory {
            initializer {
                EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java).documentsViewModel()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, so it
            // lives exactly as long as this fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controller is looked up once, and both navigation lambdas below capture it.
        val navController = findNavController()
        val upload = { category: DocumentCategory ->
            navController.navigate(R.id.action_my_documents_upload, DocumentArgs(category).toBundle())
        }
        // The viewer's arguments are built by hand. The keys "category", "fileType" and "fileId"
        // are the names the destination receives, so renaming one here changes what it finds.
        val open = { category: DocumentCategory, fileType: FileType, fileId: String ->
            navController.navigate(
                R.id.action_my_documents_viewer,
                bundleOf("category" to category, "fileType" to fileType, "fileId" to fileId),
            )
        }
        (view as ComposeView).setContent {
            val state by viewModel.stateFlow.collectAsState()
            // The delete and dismiss callbacks are bound straight to view-model methods, while add
            // and open go through the navigation lambdas above.
            MyDocumentsScreen(
                state.data,
                state.isSubmitting,
                state.isDocumentDeleted,
                state.isDocumentUploaded,
                state.error,
                onAddPhotoIdClick = { upload(DocumentCategory.PHOTOID) },
                // A photo ID is always an image.
                onPhotoIdClick = { open(DocumentCategory.PHOTOID, FileType.IMAGE, it) },
                onPhotoIdDeleteClick = viewModel::deletePhotoId,
                onAddInsuranceClick = { upload(DocumentCategory.INSURANCE) },
                onInsuranceClick = {
                    val fileType = when (it.fileType) {
                        // This when is an expression, so it must cover every
                        // MyDocumentsState.FileType value. A new value will not compile here until
                        // it is mapped to a viewer FileType.
                        MyDocumentsState.FileType.Pdf -> FileType.PDF
                        MyDocumentsState.FileType.Image -> FileType.IMAGE
                    }
                    open(DocumentCategory.INSURANCE, fileType, it.id)
                },
                onInsuranceDeleteClick = viewModel::deleteInsurance,
                onUpClick = { navController.navigateUp() },
                onResultDismiss = viewModel::clearResults,
            )
        }
        // Set by the upload screen before it closes.
        setFragmentResultListener("documentUploaded") { _, _ -> viewModel.onDocumentUploaded() }
    }
}
