/*
 * Shows the verify-mobile form and reacts to its view model's state. The state flow drives the
 * text field, the buttons, the loading overlay and an error dialog, and the result field both
 * starts navigation and picks the dialog text. User actions go only to the view model (setCode,
 * submit, resend, clearResult). The fragment itself sets the fragment result and pops the back
 * stack once the result is Success.
 */
package co.qualerex.verifymobile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import app.snackbar.genericErrorMessage
import button.AppButton
import co.qualerex.R
import co.qualerex.compose.button.Style
import co.qualerex.compose.fragment.ComposeFragment
import dagger.hilt.EntryPoints
import dialog.AppDialog
import dialog.DialogContent
import loading.LoadingOverlay
import scaffold.AppScaffold
import textfield.AppTextField
import textfield.TextFieldError
import theme.AppTypography

/**
 * Verify mobile: a code is sent to the user's mobile on opening; the code typed (or read from the
 * SMS) is checked. Once verified, the result named by the "verifiedRequestKey" argument is set.
 */
class VerifyMobileFragment : ComposeFragment() {
    private val viewModel: VerifyMobileViewModel by viewModels {
        viewModelFactory {
            initializer {
                // The auth and user profile services come from the singleton component, and SMS is
                // read through DeviceSmsService.
                val component = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)
                VerifyMobileViewModel(component.authService(), component.userProfileService(), DeviceSmsService)
            }
        }
    }

    @Composable
    override fun Content() {
        val state by viewModel.stateFlow.collectAsState()
        // The effect is keyed on the result, so it runs again each time the result changes.
        // Clearing a Reset back to null lets the next Reset start it anew, since the same key
        // would not restart it.
        LaunchedEffect(state.result) {
            if (state.result == VerifyStatus.Success) {
                // The request key is optional. Without the argument the screen just pops; with it,
                // an empty bundle is sent, so the caller learns only that verification succeeded.
                arguments?.getString("verifiedRequestKey")?.let { setFragmentResult(it, bundleOf()) }
                findNavController().popBackStack()
            }
            if (state.result == VerifyStatus.Reset) viewModel.clearResult()
        }
        AppScaffold(title = { Text(stringResource(R.string.verify_mobile_title)) }, onUpClick = { findNavController().navigateUp() }) { padding ->
            Column(Modifier.padding(padding).padding(16.dp)) {
                Text(stringResource(R.string.verify_mobile_message, state.phone.orEmpty()), style = AppTypography.body)
                // The value is rebuilt from state with the cursor at the end, so typing always
                // appends and a selection the user makes does not survive the next change. Any
                // code error shows the missing-code text.
                AppTextField(
                    value = TextFieldValue(state.code, TextRange(state.code.length)),
                    onValueChange = { viewModel.setCode(it.text) },
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                    label = stringResource(R.string.verify_mobile_code),
                    error = state.codeError?.let { TextFieldError(stringResource(R.string.verify_mobile_code_missing)) },
                    enabled = !state.isVerifying,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                )
                // Submit and resend are locked separately: submit while a check runs, resend while
                // a code is being sent.
                AppButton(
                    text = stringResource(R.string.verify_mobile_submit),
                    onClick = viewModel::submit,
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                    enabled = !state.isVerifying,
                )
                AppButton(
                    text = stringResource(R.string.verify_mobile_resend),
                    onClick = viewModel::resend,
                    modifier = Modifier.fillMaxWidth(),
                    style = Style.Link,
                    enabled = !state.isSending,
                )
            }
            LoadingOverlay(state.isSending || state.isVerifying)
        }
        // Only RequestError, VerifyError and ResendLimit produce a dialog; Success, Reset and null
        // give no message. A RequestError's reason is cast to Failure, its only kind.
        val message = when (val result = state.result) {
            is VerifyStatus.RequestError -> (result.reason as VerifyStatus.RequestError.Reason.Failure).let { genericErrorMessage(it.error) }
            is VerifyStatus.VerifyError -> when (val reason = result.reason) {
                VerifyStatus.VerifyError.Reason.Invalid -> stringResource(R.string.verify_mobile_invalid)
                is VerifyStatus.VerifyError.Reason.Failure -> genericErrorMessage(reason.error)
            }
            VerifyStatus.ResendLimit -> stringResource(R.string.verify_mobile_resend_limit)
            else -> null
        }
        if (message != null) {
            // Dismissing and pressing OK both clear the result, which makes the message null and
            // removes the dialog on the next composition.
            AppDialog(viewModel::clearResult) {
                DialogContent(stringResource(R.string.verify_mobile_failed_title), message) {
                    AppButton(text = stringResource(R.string.dialog_ok), onClick = viewModel::clearResult)
                }
            }
        }
    }
}
