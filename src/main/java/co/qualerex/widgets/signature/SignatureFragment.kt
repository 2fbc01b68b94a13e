/*
 * Hosts the signature capture screen: it locks the activity to landscape, builds a
 * SignatureViewModel from the nav args' label and uri, and renders its state through
 * SignatureScreen. The view model's state is collected in Compose, so each new state recomposes
 * the screen, while user actions go straight to view model methods. When the screen calls
 * setResult, the returned Uri is paired with args.fieldId in a SignatureResult and posted under
 * the request key, and then the fragment leaves the back stack.
 */
package co.qualerex.widgets.signature

import navargs.SignatureArgs
import signature.SignatureResult
import androidx.navigation.fragment.navArgs
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import co.qualerex.api.device.DeviceType
import javax.inject.Inject
import viewmodel.viewModelFactory

class SignatureFragment : Hilt_SignatureFragment() {

    /**
     * The viewModels lambda below calls this factory, so it must be injected before viewModel is
     * first read; reading an uninitialised lateinit throws.
     */
    @Inject
    lateinit var viewModelFactory: SignatureViewModel.Factory

    @Inject
    lateinit var deviceType: DeviceType

    private val args: SignatureArgs by navArgs()

    private val viewModel by viewModels<SignatureViewModel> {
        // The factory runs only when the view model is first created, so the label and the earlier
        // signature come from this fragment's nav args.
        viewModelFactory { viewModelFactory.create(args.label, args.uri) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so landscape is requested before the view is built; onDestroyView hands
        // orientation back to the system.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset orientation on destroy
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContent {
            // The up action pops without calling setFragmentResult, so the result listener
            // receives nothing when the user backs out.
            val uiState: SignatureState by viewModel.state.collectAsState()

            // setResult pops this screen after publishing the fragment result.
            SignatureScreen(
                signature = uiState.signature,
                label = uiState.label,
                event = uiState.event,
                isLoading = uiState.isLoading,
                error = uiState.error,
                onUpClick = { parentFragmentManager.popBackStack() },
                onDoneClick = viewModel::onSignatureDone,
                onUpdateSignature = viewModel::onUpdateSignature,
                setResult = { uri: Uri? ->
                    // No signature is handed on as Uri.EMPTY, which leaves the field unchanged
                    val signatureResult = SignatureResult(args.fieldId, uri ?: Uri.EMPTY)
                    setFragmentResult("SIGNATURE_REQUEST_CODE", bundleOf("EDIT_SIGNATURE_RESULT_CODE" to signatureResult))
                    parentFragmentManager.popBackStack()
                },
                deviceType = deviceType
            )
        }
    }
}
