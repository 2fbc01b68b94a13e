/*
 * Shows a Compose form screen driven by FormViewModel state. The view model is built from the
 * navigation arguments for site, visitor type and form type, plus an optional invitation id. User
 * actions are passed on to the view model, and the screen can also open signature editing or a
 * full-screen image. Results go back under "fillForm": an empty bundle on close, or the submitted
 * response together with the incoming extras. Signature edits come back through a fragment result
 * listener that updates the view model.
 */
package co.qualerex.forms

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import co.qualerex.checkin.Form
import co.qualerex.mobilecheckin.SelfCheckInService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import results.setNavigationResult
import signature.SignatureResult
import viewmodel.viewModelFactoryOf

@AndroidEntryPoint
class FormFragment : Hilt_FormFragment() {

    @Inject
    lateinit var viewModelFactory: FormViewModel.Factory

    private val navArgs: FormFragmentArgs by navArgs()

    private val viewModel: FormViewModel by viewModels {
        viewModelFactoryOf {
            // A check-in with an invitation fills the form for that visit.
            val request = navArgs.extras?.getParcelable<SelfCheckInService.Request>("request")
            // Missing extras or any request that is not an Invite pass a null invitation id.
            viewModelFactory.create(navArgs.siteId, navArgs.visitorTypeId, navArgs.formType,
                (request as? SelfCheckInService.Request.Invite)?.invitationId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()

        setContent {
            val state by viewModel.state.collectAsState()

            FormScreen(
                state.data,
                state.isLoading,
                state.error,
                state.event,
                viewModel::refresh,
                viewModel::setFieldResponse,
                {
                    // Closing still posts a "fillForm" result, with an empty bundle, before going
                    // back through the activity's dispatcher.
                    setNavigationResult(this@FormFragment, "fillForm", Bundle.EMPTY)
                    activity.onBackPressedDispatcher.onBackPressed()
                },
                { id, field, uri ->
                    openScreen(FormFragmentDirections.editSignature(id, field.label, uri))
                },
                { uri ->
                    openScreen(FormFragmentDirections.fullscreenImage(uri))
                },
                viewModel::submitForm,
                { response: Form.FormResponse ->
                    setNavigationResult(
                        this@FormFragment,
                        "fillForm",
                        bundleOf(
                            "formResponse" to response,
                            "extras" to navArgs.extras,
                        )
                    )
                    // The original extras travel back with the response, so the receiver gets what
                    // it sent in.
                    parentFragmentManager.popBackStack()
                },
                viewModel::clearEvent,
            )
        }

        // The result bundle must hold a SignatureResult under this key, or the non-null assertion
        // throws.
        setFragmentResultListener("SIGNATURE_REQUEST_CODE") { _, bundle ->
            bundle.getParcelable<SignatureResult>("EDIT_SIGNATURE_RESULT_CODE")!!.also {
                // An empty uri leaves the field's signature unchanged.
                if (it.uri != Uri.EMPTY) viewModel.setSignatureUri(it.fieldId, it.uri)
            }
        }
    }
}
