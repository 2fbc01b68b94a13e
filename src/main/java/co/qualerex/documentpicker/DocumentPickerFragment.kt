/*
 * Runs a dialog that gets a document from the user through other apps (camera, gallery, file
 * browser and image crop) and returns it as a fragment result. The Compose screen reports the
 * user's choices to this fragment, which launches the matching intent. Each activity result goes
 * to the view model, whose state drives the screen, and the screen calls back to finish with a
 * file, an error or a delete request. Each of these results carries the caller's request code and
 * closes the dialog by popping the back stack. A cancel sends only the code. A pending crop's
 * source and target survive recreation through the saved state.
 */
package co.qualerex.documentpicker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import java.io.File
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import metadata.DocumentMetadataExtractor

/**
 * Lets the user take a photo, pick one from the gallery or browse for an image or a PDF; images are cropped and
 * shrunk to the upload limit. The file goes back to the caller as the "REQUEST_KEY_FILE_URI" result, tagged with the
 * caller's "requestCode" argument (see DocumentPickerDestination for the arguments).
 */
class DocumentPickerFragment : DialogFragment() {

    /**
     * Read from the arguments on each use rather than stored, so it also holds after the fragment
     * is recreated.
     */
    private val requestCode get() = requireArguments().getInt("requestCode")

    private val viewModel: DocumentPickerViewModel by viewModels {
        viewModelFactory {
            initializer {
                val context = requireContext().applicationContext
                @Suppress("DEPRECATION")
                val options = requireArguments().getParcelableArray("options").orEmpty().map { it as DocumentPickerOption }
                // The view model gets the application context rather than the fragment's, since it
                // can outlive this fragment.
                DocumentPickerViewModel(
                    ImageProcessor(context),
                    DocumentMetadataExtractor(context),
                    Dispatchers.IO,
                    context.getSystemService(Context.CAMERA_SERVICE) as CameraManager,
                    context,
                    options.toImmutableList(),
                    requireArguments().getBoolean("showFrontCameraFirst"),
                )
            }
        }
    }

    /** The crop's source and target while the crop app runs. */
    private var cropping: Pair<Uri, Uri>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val saved = savedInstanceState?.getParcelableArray("cropping")
        // Restores the pair written in onSaveInstanceState, with element 0 the source and element
        // 1 the target, so a crop that returns after recreation still knows its target.
        if (saved != null) cropping = saved[0] as Uri to saved[1] as Uri
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is written while no crop is pending, so cropping stays null after a restore.
        cropping?.let { outState.putParcelableArray("cropping", arrayOf(it.first, it.second)) }
    }

    /**
     * The launchers are registered as fields, during construction, because the Activity Result API
     * requires registration before the fragment is started.
     */
    private val camera = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The camera writes to the address given in startCamera, so only the result code is
        // checked. A cancelled capture does nothing.
        if (it.resultCode == Activity.RESULT_OK) viewModel.processCapturedPhoto()
    }

    private val browse = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        val uri = result.data?.data
        // A cancelled pick, or one whose result carries no address, is ignored.
        if (result.resultCode == Activity.RESULT_OK && uri != null) viewModel.processPickedPhoto(uri)
    }

    private val crop = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Without a pending crop the result is ignored. Only the target is needed, since the crop
        // app wrote its output there.
        val (_, target) = cropping ?: return@registerForActivityResult
        if (it.resultCode == Activity.RESULT_OK) viewModel.ensureWithinSizeLimits(target)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            // The composition is disposed along with the view's lifecycle, so content set in
            // onViewCreated does not outlive the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

    @OptIn(ExperimentalPermissionsApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            val state by viewModel.stateFlow.collectAsState()
            // A delete, a finished file and an error each end the picker through finish under
            // their own request key. The settings action opens this app's system details page.
            DocumentPickerScreen(
                options = state.options,
                isLoading = state.isLoading,
                result = state.result,
                error = state.error,
                onDeletePhotoClick = { finish("REQUEST_DELETE_PHOTO", bundleOf()) },
                onCropImage = ::startCrop,
                onStartCamera = ::startCamera,
                onPrepareCamera = viewModel::launchCamera,
                onBrowseFile = ::startBrowse,
                onFileFinalized = { finish("REQUEST_KEY_FILE_URI", bundleOf("KEY_URI" to it)) },
                onCompleteWithError = { finish("REQUEST_KEY_DOCUMENT_PICKER_ERROR", bundleOf("KEY_DOCUMENT_PICKER_ERROR" to it)) },
                onOpenApplicationSettings = {
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
                },
            )
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel by back press or outside touch already dismisses the dialog, so only the result
        // is sent and the back stack is left alone.
        setFragmentResult("REQUEST_KEY_DOCUMENT_PICKER_CANCELLED", bundleOf("REQUEST_CODE" to requestCode))
    }

    private fun finish(requestKey: String, result: Bundle) {
        // The request code lets a caller that opens several pickers tell which request this result
        // answers.
        result.putInt("REQUEST_CODE", requestCode)
        setFragmentResult(requestKey, result)
        // Popping the back stack closes the dialog once the result has been set.
        findNavController().popBackStack()
    }

    private fun startCamera(cameraId: Int?, uri: Uri) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // Only whether cameraId is null matters: any id adds the front-lens extras, and the id
        // itself is not put in the intent.
        if (cameraId != null) {
            // The extras camera apps read to open on the front lens.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        }
        try {
            // If no app handles the intent, launch throws ActivityNotFoundException, and the
            // screen shows Unknown instead of crashing.
            camera.launch(intent)
        } catch (e: ActivityNotFoundException) {
            viewModel.setError(DocumentPickerError.Unknown)
        }
    }

    private fun startBrowse(fileType: FileType) {
        val intent = when (fileType) {
            // Gallery picks from the media store's images. Recent images and PDFs go through
            // ACTION_GET_CONTENT, filtered by MIME type.
            FileType.GALLERY_IMAGE -> Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            FileType.RECENT_IMAGE -> Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            FileType.PDF -> Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf")
        }
        try {
            browse.launch(intent)
        } catch (e: ActivityNotFoundException) {
            viewModel.setError(DocumentPickerError.Unknown)
        }
    }

    /** The crop app reads [source] and writes [target]; both go to it as content addresses. */
    private fun startCrop(source: Uri, target: Uri) {
        // Stored before launching, so the crop callback, and a recreated fragment, know where the
        // output went.
        cropping = source to target
        // Both addresses go through shareable, and the read and write grants let the crop app read
        // the source and write the target.
        val intent = Intent("com.android.camera.action.CROP")
            .setDataAndType(shareable(source), "image/*")
            .putExtra("crop", "true")
            .putExtra(MediaStore.EXTRA_OUTPUT, shareable(target))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        if (requireArguments().getBoolean("forceSquareAspectRatio")) {
            // Fixes the crop box at 1:1 when the caller asked for a square image.
            intent.putExtra("aspectX", 1).putExtra("aspectY", 1)
        }
        try {
            crop.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // No app crops: the image goes on as it was picked.
            viewModel.ensureWithinSizeLimits(source)
        }
    }

    private fun shareable(uri: Uri): Uri =
        if (uri.scheme == "file") {
            // A file: address is turned into a content address through FileProvider, since Android
            // 7 and later reject file URIs handed to other apps. The authority must match a
            // provider declared for this app.
            FileProvider.getUriForFile(requireContext(), "${requireContext().packageName}.fileprovider2", File(uri.path!!))
        } else {
            // Any other scheme, such as content:, is passed on unchanged.
            uri
        }
}
