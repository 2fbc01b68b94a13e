/*
 * Shows the update-mobile form. The view model's state drives the number field, its error text,
 * the submit button and the loading overlay. Its result either opens verify mobile or shows a
 * failure dialog. The validator's region is the device locale's country, so with an Australian
 * locale, 0412 345 678 typed without a country code is read as +61412345678.
 */
package co.qualerex.verifymobile.updatemobile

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
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import app.injection.SingletonComponent
import app.snackbar.genericErrorMessage
import button.AppButton
import co.qualerex.R
import co.qualerex.compose.fragment.ComposeFragment
import dagger.hilt.EntryPoints
import dialog.AppDialog
import dialog.DialogContent
import java.util.Locale
import loading.LoadingOverlay
import scaffold.AppScaffold
import textfield.AppTextField
import textfield.TextFieldError

/**
 * Update mobile, for a user whose mobile is verified: the new number is saved, then verified
 * (verify mobile takes this screen's place, with the same "verifiedRequestKey").
 */
class UpdateMobileFragment : ComposeFragment() {
    private val viewModel: UpdateMobileViewModel by viewModels {
        viewModelFactory {
            initializer {
                val component = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)
                // The validator is made only when the view model is created, so a later locale
                // change keeps the region read at that time.
                UpdateMobileViewModel(component.userProfileService(), MobileValidator(Locale.getDefault().country))
            }
        }
    }

    @Composable
    override fun Content() {
        val state by viewModel.stateFlow.collectAsState()
        LaunchedEffect(state.result) {
            // The result is cleared before navigating, so the Success is acted on once.
            if (state.result == UpdateMobileResult.Success) {
                viewModel.clearEvent()
                // Verify mobile gets the same verifiedRequestKey (null when none was given).
                // Update mobile is popped inclusive, so backing out of verify mobile skips this
                // form and the key's result reaches the first caller.
                findNavController().navigate(
                    R.id.account_verify_mobile,
                    bundleOf("verifiedRequestKey" to arguments?.getString("verifiedRequestKey")),
                    navOptions { popUpTo(R.id.account_update_mobile) { inclusive = true } },
                )
            }
        }
        AppScaffold(title = { Text(stringResource(R.string.update_mobile_title)) }, onUpClick = { findNavController().navigateUp() }) { padding ->
            Column(Modifier.padding(padding).padding(16.dp)) {
                AppTextField(
                    value = TextFieldValue(state.mobile, TextRange(state.mobile.length)),
                    onValueChange = { viewModel.setMobile(it.text) },
                    modifier = Modifier.fillMaxWidth(),
                    label = stringResource(R.string.update_mobile_label),
                    error = state.error?.let {
                        // Empty gets its own text; every other error, which can only be Invalid,
                        // gets the invalid-number text.
                        TextFieldError(stringResource(if (it == MobileFormError.Empty) R.string.update_mobile_empty else R.string.update_mobile_invalid))
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                )
                // Submit is disabled while a request runs, so this button cannot send a second
                // update meanwhile.
                AppButton(
                    text = stringResource(R.string.update_mobile_submit),
                    onClick = viewModel::updateMobile,
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                    enabled = !state.isLoading,
                )
            }
            LoadingOverlay(state.isLoading)
        }
        // Only a Failure shows a dialog; Success is handled by the effect above, and null shows
        // nothing.
        val failure = state.result as? UpdateMobileResult.Failure
        if (failure != null) {
            // Dismissing and OK both clear the event, which removes the dialog.
            AppDialog(viewModel::clearEvent) {
                DialogContent(stringResource(R.string.update_mobile_title), genericErrorMessage(failure.cause)) {
                    AppButton(text = stringResource(R.string.dialog_ok), onClick = viewModel::clearEvent)
                }
            }
        }
    }
}
