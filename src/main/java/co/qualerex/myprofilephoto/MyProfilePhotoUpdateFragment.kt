/*
 * Runs a dialog whose Compose screen lets the user replace or remove their profile photo, passing
 * the work to MyProfilePhotoViewModel and reporting the outcome to the screen that opened it. The
 * screen redraws from the view model's state flow. A tap opens a document picker through
 * navigation, and the picker's answers return as fragment results under fixed keys. Those answers
 * are acted on only when they carry this screen's request code. A chosen URI or a delete request
 * goes to the view model, whose reported event drives the screen's updated, deleted or failed
 * callbacks, while a picker error or cancel closes the screen at once.
 */
package co.qualerex.myprofilephoto

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import co.qualerex.documentpicker.DocumentPickerError
import co.qualerex.documentpicker.DocumentPickerOption
import theme.Styles

/**
 * Each exit path sets one MyProfilePhotoUpdateResult under the caller's request key and the key
 * "myProfilePhotoUpdateResult" before calling navController.navigateUp().
 */
class MyProfilePhotoUpdateFragment : Hilt_MyProfilePhotoUpdateFragment() {

    /**
     * The requestCode from these arguments is the fragment-result key under which every outcome is
     * sent back to the caller.
     */
    private val args: MyProfilePhotoUpdateFragmentArgs by navArgs()

    private val viewModel: MyProfilePhotoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A DialogFragment only applies its style before the dialog is built, so this call has to
        // happen in onCreate and not later.
        setStyle(DialogFragment.STYLE_NORMAL, Styles.dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {
        val composeView = ComposeView(requireContext())
        composeView.apply {
            // Disposal of the composition is tied to destruction of the view tree's lifecycle, so
            // the content set in onViewCreated does not outlive the view.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
        }
        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = findNavController()
        // Read once here and captured by every callback and listener below.
        val requestKey = args.requestCode
        (view as ComposeView).setContent {
            MaterialTheme(
                colorScheme = MaterialTheme.colorScheme.copy(background = Color.White),
            ) {
                // collectAsState recomposes the screen on each new state from the view model,
                // including the submitting flag and the one event value.
                val state by viewModel.stateFlow.collectAsState()
                UpdateMyProfilePhotoScreen(
                    showPhotoPicker = state.isProfilePhotoAvailable,
                    submitting = state.isSubmitting,
                    event = state.event,
                    onShowPhotoPicker = { isPhotoDefined ->
                        val menuOptions = mutableListOf<DocumentPickerOption>()
                        menuOptions.add(DocumentPickerOption.TAKE_PHOTO)
                        menuOptions.add(DocumentPickerOption.PICK_FROM_GALLERY)
                        menuOptions.add(DocumentPickerOption.BROWSE_FOR_IMAGE)
                        if (isPhotoDefined) {
                            // Delete is offered only when a photo already exists, so the picker
                            // gets four options in that case and three otherwise.
                            menuOptions.add(DocumentPickerOption.DELETE_PHOTO)
                        }
                        navController.navigate(
                            LegacyPhotoPickerFactory
                                .create(
                                    SOURCE_REQUEST_CODE,
                                    options = menuOptions.toTypedArray(),
                                ),
                        )
                    },
                    onPhotoDeleted = {
                        setFragmentResult(
                            requestKey,
                            bundleOf("myProfilePhotoUpdateResult" to MyProfilePhotoUpdateResult.PhotoDeleted),
                        )
                        navController.navigateUp()
                    },
                    onPhotoUpdated = {
                        setFragmentResult(
                            requestKey,
                            bundleOf("myProfilePhotoUpdateResult" to MyProfilePhotoUpdateResult.PhotoUpdated),
                        )
                        navController.navigateUp()
                    },
                    onPhotoUpdateFailed = {
                        setFragmentResult(
                            requestKey,
                            bundleOf("myProfilePhotoUpdateResult" to MyProfilePhotoUpdateResult.Error(it.exception)),
                        )
                        navController.navigateUp()
                    },
                )
            }
        }
        // Each listener ignores results whose KEY_REQUEST_CODE differs from SOURCE_REQUEST_CODE,
        // so picker results meant for another screen never reach this one.
        setFragmentResultListener(
            REQUEST_KEY_FILE_URI,
        ) { _, bundle ->
            if (bundle.getInt(KEY_REQUEST_CODE) == SOURCE_REQUEST_CODE) {
                // This expects a Uri under KEY_URI. If it is absent, the !! throws, and if the
                // value is not a Uri, the cast throws.
                val fileUri = bundle.get(KEY_URI)!! as Uri
                // The screen stays open here. The upload's outcome comes back through the view
                // model's state and its event callbacks, not through this listener.
                viewModel.setProfilePhoto(fileUri)
            }
        }
        setFragmentResultListener(REQUEST_KEY_DOCUMENT_PICKER_ERROR) { _, bundle ->
            if (bundle.getInt(KEY_REQUEST_CODE) == SOURCE_REQUEST_CODE) {
                // A picker error with no DocumentPickerError under the key throws at the !!.
                val error = bundle.getParcelable<DocumentPickerError>(
                    KEY_DOCUMENT_PICKER_ERROR,
                )!!
                // The error goes straight to the caller without involving the view model.
                setFragmentResult(
                    requestKey,
                    bundleOf("myProfilePhotoUpdateResult" to MyProfilePhotoUpdateResult.PhotoSelectionFailed(error)),
                )
                navController.navigateUp()
            }
        }
        setFragmentResultListener(REQUEST_DELETE_PHOTO) { _, bundle ->
            if (bundle.getInt(KEY_REQUEST_CODE) == SOURCE_REQUEST_CODE) {
                // Like a new photo, a delete request leaves the screen open until the view model
                // reports the result.
                viewModel.deleteProfilePhoto()
            }
        }
        setFragmentResultListener(REQUEST_KEY_DOCUMENT_PICKER_CANCELLED) { _, bundle ->
            if (bundle.getInt(KEY_REQUEST_CODE) == SOURCE_REQUEST_CODE) {
                // Cancelling the picker closes this screen too, rather than returning to it.
                setFragmentResult(
                    requestKey,
                    bundleOf("myProfilePhotoUpdateResult" to MyProfilePhotoUpdateResult.PhotoUpdateCancelled),
                )
                navController.navigateUp()
            }
        }
    }

    /**
     * These key strings must match the ones the document picker uses, since results are matched by
     * string value alone.
     */
    companion object {
        // Marks document picker results that were requested by this screen.
        private const val SOURCE_REQUEST_CODE = 1100110
        private const val KEY_REQUEST_CODE = "REQUEST_CODE"
        private const val KEY_URI = "KEY_URI"
        private const val KEY_DOCUMENT_PICKER_ERROR = "KEY_DOCUMENT_PICKER_ERROR"
        private const val REQUEST_KEY_FILE_URI = "REQUEST_KEY_FILE_URI"
        private const val REQUEST_KEY_DOCUMENT_PICKER_ERROR = "REQUEST_KEY_DOCUMENT_PICKER_ERROR"
        private const val REQUEST_DELETE_PHOTO = "REQUEST_DELETE_PHOTO"
        private const val REQUEST_KEY_DOCUMENT_PICKER_CANCELLED = "REQUEST_KEY_DOCUMENT_PICKER_CANCELLED"
    }
}
