/*
 * Hosts the document upload screen: it builds a view model bound to the document category from the
 * navigation arguments, feeds document picker results (a chosen file URI or a picker error) into
 * it, and draws a Compose screen from its state flow. User actions on the screen call view model
 * setters. When an upload succeeds, it posts a "documentUploaded" result and pops the back stack.
 */
package co.qualerex.mydocuments.upload

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import co.qualerex.documentpicker.DocumentPickerError
import javax.inject.Inject
import navargs.DocumentArgs
import viewmodel.viewModelFactory

class UploadDocumentFragment : Hilt_UploadDocumentFragment() {

    private val args by navArgs<DocumentArgs>()

    @Inject
    lateinit var uploadDocumentViewModelFactory: UploadDocumentViewModel.UploadDocumentViewModelFactory

    /**
     * The view model is created lazily on first read, so uploadDocumentViewModelFactory must
     * already be injected by then or the lateinit access throws.
     */
    private val viewModel: UploadDocumentViewModel by viewModels {
        viewModelFactory {
            uploadDocumentViewModelFactory.create(
                args.documentCategory,
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "!!" throws if the bundle has no KEY_URI value, and the cast fails if that value is
        // not a Uri.
        setFragmentResultListener("REQUEST_KEY_FILE_URI") { _, bundle ->
            viewModel.setUri(bundle.get("KEY_URI")!! as Uri)
        }
        setFragmentResultListener("REQUEST_KEY_DOCUMENT_PICKER_ERROR") { _, bundle ->
            if (bundle.getInt("REQUEST_CODE") == DocumentPickerDestination.REQUEST_CODE) {
                viewModel.setDocumentPickerError(
                    bundle.getParcelable<DocumentPickerError>("KEY_DOCUMENT_PICKER_ERROR")!!
                )
            }
        }
        val navController = findNavController()
        setBody {
            // collectAsState recomposes the screen on each new state emission.
            val state by viewModel.stateFlow.collectAsState()
            uploadDocumentScreen(
                idType = state.type,
                expiry = state.expiry,
                documentPickerError = state.documentPickerError,
                uploadResult = state.uploadResult,
                isUploading = state.isUploading,
                isUploadEnabled = state.isUploadEnabled,
                onBack = navController::navigateUp,
                launchDocumentPicker = { navController.launchDocumentPicker(it) },
                setIdType = viewModel::setIdType,
                setExpiry = viewModel::setExpiry,
                setIAgreeChecked = viewModel::setIAgreeChecked,
                upload = viewModel::upload,
                onUploadSuccess = {
                    setFragmentResult("documentUploaded", bundleOf("uploadSuccess" to true))
                    navController.popBackStack()
                },
                clearResultAndError = viewModel::clearResultAndError,
            )
        }
    }
}
