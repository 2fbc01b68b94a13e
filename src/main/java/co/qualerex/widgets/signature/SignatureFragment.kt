package co.qualerex.widgets.signature

import navargs.SignatureArgs
import navargs.SignatureResult
import androidx.navigation.fragment.findNavController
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

    @Inject
    lateinit var viewModelFactory: ExitSiteDialogController.SignatureViewModelFactory

    @Inject
    lateinit var deviceType: DeviceType

    private val args: SignatureArgs by navArgs()

    private val viewModel by viewModels<ExitSiteDialogController> {
        // The factory runs only when the view model is first created, so siteId and deviceName
        // come from this fragment's nav args.
        viewModelFactory { viewModelFactory.create(args.siteId, args.deviceName) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the host activity to landscape for the signature pad; the lock holds until
        // onDestroyView sets it back to unspecified.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset orientation on destroy
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looked up once so the click and result callbacks below reuse it.
        val navController = findNavController()
        setContent {
            val uiState: SignatureState by viewModel.state.collectAsState()

            // setResult pops this screen after publishing. With no previous back stack entry, only
            // the fragment result is delivered. A null uri is passed on as is.
            SignatureScreen(
                signature = uiState.signature,
                label = uiState.label,
                event = uiState.event,
                isLoading = uiState.isLoading,
                error = uiState.error,
                onUpClick = { navController.popBackStack() },
                onDoneClick = viewModel::onSignatureDone,
                onUpdateSignature = viewModel::onUpdateSignature,
                setResult = { uri: Uri? ->
                    // Deliver the result both as a fragment result and to the previous back stack entry
                    val signatureResult = SignatureResult(args.signatureId, uri)
                    setFragmentResult("SIGNATURE_REQUEST_CODE", bundleOf("EDIT_SIGNATURE_RESULT_CODE" to signatureResult))
                    navController.previousBackStackEntry
                        ?.savedStateHandle
                        ?.set(args.resultKey, signatureResult)
                    navController.popBackStack()
                },
                deviceType = deviceType
            )
        }
    }
}
