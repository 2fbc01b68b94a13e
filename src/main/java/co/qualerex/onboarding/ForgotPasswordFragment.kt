/*
 * Forgot-password screen. The fragment builds an OnboardingViewModel from the app component and a
 * new FormValidator, then collects its state into ForgotPasswordScreen. Each text change goes to
 * the view model, and submit asks the view model to send the request. A result that is set shows a
 * dialog. Dismissing it clears the result and leaves the screen only after the mail was sent. The
 * text field keeps its own value and only reports changes upward.
 */
package co.qualerex.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import button.AppButton
import co.qualerex.R
import dagger.hilt.EntryPoints
import dialog.AppDialog
import dialog.DialogContent
import loading.LoadingOverlay
import scaffold.AppScaffold
import textfield.AppTextField
import textfield.TextFieldError
import theme.AppTypography

/** Forgot password: the user enters an email and the backend mails a reset link. */
class ForgotPasswordFragment : Fragment() {
    /**
     * Created once for each fragment; the factory is lazy, so the component is looked up only at
     * first use.
     */
    private val viewModel: OnboardingViewModel by viewModels {
        viewModelFactory {
            initializer {
                val component = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)
                OnboardingViewModel(component.authService(), FormValidator())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val state by viewModel.stateFlow.collectAsState()
                ForgotPasswordScreen(
                    state = state,
                    onEmailChange = viewModel::setEmail,
                    onSubmit = viewModel::submit,
                    onUp = { findNavController().popBackStack() },
                    onResultDismiss = {
                        val sent = state.result == ResetResult.Idle
                        viewModel.clearResult()
                        if (sent) findNavController().popBackStack()
                    },
                )
            }
        }
}

@Composable
private fun ForgotPasswordScreen(
    state: ForgotPasswordState,
    onEmailChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onUp: () -> Unit,
    onResultDismiss: () -> Unit,
) {
    // Seeded once from state.email. Later state changes do not overwrite it, which keeps the
    // user's cursor and selection while typing.
    var email by remember { mutableStateOf(TextFieldValue(state.email)) }
    AppScaffold(title = { Text(stringResource(R.string.forgot_password_title)) }, onUpClick = onUp) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            Text(stringResource(R.string.forgot_password_message), style = AppTypography.body)
            AppTextField(
                value = email,
                onValueChange = {
                    email = it
                    onEmailChange(it.text)
                },
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                label = stringResource(R.string.login_email_label),
                error = state.validation?.let { TextFieldError(stringResource(R.string.login_email_invalid)) },
                enabled = !state.submitting,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            AppButton(
                text = stringResource(R.string.forgot_password_submit),
                onClick = onSubmit,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                enabled = !state.submitting,
            )
        }
        // Drawn after the column, so it covers the form while submitting.
        LoadingOverlay(state.submitting)
    }
    // A null result shows nothing; Idle means the reset mail was sent.
    when (val result = state.result) {
        null -> Unit
        ResetResult.Idle -> AppDialog(onResultDismiss) {
            DialogContent(stringResource(R.string.forgot_password_sent_title), stringResource(R.string.forgot_password_sent_message)) {
                AppButton(text = stringResource(R.string.dialog_ok), onClick = onResultDismiss)
            }
        }
        is ResetResult.Failed -> AppDialog(onResultDismiss) {
            // Thrown is the only Reason, so this cast holds. The error's own message is shown, and
            // the generic text only when that message is null.
            val error = (result.reason as ResetResult.Failed.Reason.Thrown).error
            DialogContent(stringResource(R.string.forgot_password_failed_title), error.message ?: stringResource(R.string.error_generic)) {
                AppButton(text = stringResource(R.string.dialog_ok), onClick = onResultDismiss)
            }
        }
    }
}
