/*
 * Shows the change-password form in Compose, wired to a ChangePasswordViewModel. Each field pushes
 * its text into the ViewModel. The ViewModel's state drives the field errors, the strength hint,
 * the busy overlay and a one-off event. On Success the fragment sets its result and pops back. On
 * Error a dialog shows until clearEvent removes the event.
 */
package co.qualerex.changepassword

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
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
import co.qualerex.compose.fragment.ComposeFragment
import co.qualerex.securityprivacy.SecurityPrivacyFragment
import dagger.hilt.EntryPoints
import dialog.AppDialog
import dialog.DialogContent
import loading.LoadingOverlay
import scaffold.AppScaffold
import textfield.AppTextField
import textfield.SupportingText
import textfield.TextFieldError

/**
 * Change password, from security and privacy: current, new and confirmed password. A change
 * goes back with the security-and-privacy screen's password-changed result.
 */
class ChangePasswordFragment : ComposeFragment() {
    /**
     * The factory runs only when the ViewModel is first created for this fragment's store; it
     * takes the singleton entry point from the application context, so that first access must
     * happen while the fragment is attached.
     */
    private val viewModel: ChangePasswordViewModel by viewModels {
        viewModelFactory {
            initializer {
                val component = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)
                ChangePasswordViewModel(PasswordValidator(), component.userProfileService())
            }
        }
    }

    @Composable
    override fun Content() {
        val state by viewModel.stateFlow.collectAsState()
        // Keyed on the event, so the effect restarts only when the event changes and acts once per
        // new Success, not on every recomposition.
        LaunchedEffect(state.event) {
            if (state.event == ChangePasswordEvent.Success) {
                // The result is set before popping, so the earlier screen receives it once it is
                // started again; the bundle is empty because the key alone carries the meaning.
                setFragmentResult(SecurityPrivacyFragment.PASSWORD_CHANGED, bundleOf())
                findNavController().popBackStack()
            }
        }
        AppScaffold(title = { Text(stringResource(R.string.change_password)) }, onUpClick = { findNavController().navigateUp() }) { padding ->
            Column(Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)) {
                // Any current-password error other than Incorrect, which can only be Empty, shows
                // the empty message.
                PasswordField(R.string.change_password_current, viewModel::setCurrentPassword, state.currentPasswordError?.let {
                    if (it == FormError.CurrentPasswordError.CurrentPasswordIncorrect) R.string.change_password_incorrect else R.string.change_password_empty
                })
                PasswordField(
                    R.string.change_password_new, viewModel::setNewPassword,
                    state.newPasswordError?.let {
                        // Exhaustive over the three new-password errors; a mismatch uses the same
                        // message as the confirm field's mismatch.
                        when (it) {
                            FormError.NewPasswordError.NewPasswordEmpty -> R.string.change_password_empty
                            FormError.NewPasswordError.NewPasswordWeak -> R.string.change_password_weak
                            FormError.NewPasswordError.NewPasswordMismatch -> R.string.change_password_mismatch
                        }
                    },
                    state.passwordStrength?.let {
                        // Strength reuses the sign-up strings and shows as supporting text,
                        // separate from any error.
                        when (it) {
                            ChangePasswordState.PasswordStrength.Weak -> R.string.signup_strength_weak
                            ChangePasswordState.PasswordStrength.Medium -> R.string.signup_strength_medium
                            ChangePasswordState.PasswordStrength.Strong -> R.string.signup_strength_strong
                        }
                    },
                )
                // As with the current field, Mismatch has its own message and anything else reads
                // as empty.
                PasswordField(R.string.change_password_confirm, viewModel::setConfirmedPassword, state.confirmedPasswordError?.let {
                    if (it == FormError.ConfirmedPasswordError.ConfirmedPasswordMismatch) R.string.change_password_mismatch else R.string.change_password_empty
                })
                // Disabled while submitting, so a second tap cannot start another submit while the
                // overlay below covers the form.
                AppButton(
                    text = stringResource(R.string.change_password_submit),
                    onClick = viewModel::submit,
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                    enabled = !state.isSubmitting,
                )
            }
            LoadingOverlay(state.isSubmitting)
        }
        // The dialog lasts as long as the event is an Error; dismissing it and tapping OK both
        // call clearEvent, which is what hides it.
        val error = state.event as? ChangePasswordEvent.Error
        if (error != null) {
            AppDialog(viewModel::clearEvent) {
                DialogContent(stringResource(R.string.change_password_failed_title), genericErrorMessage(error.error)) {
                    AppButton(text = stringResource(R.string.dialog_ok), onClick = viewModel::clearEvent)
                }
            }
        }
    }
}

/**
 * Each field keeps its own text in remembered state and only reports it outward; the ViewModel
 * never writes it back, and the text lasts only as long as this composition.
 */
@Composable
private fun PasswordField(label: Int, onChange: (String) -> Unit, error: Int?, supporting: Int? = null) {
    var value by remember { mutableStateOf(TextFieldValue()) }
    AppTextField(
        value = value,
        onValueChange = {
            value = it
            onChange(it.text)
        },
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        label = stringResource(label),
        error = error?.let { TextFieldError(stringResource(it)) },
        supportingText = supporting?.let { SupportingText(stringResource(it)) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        visualTransformation = PasswordVisualTransformation(),
    )
}
