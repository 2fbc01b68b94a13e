/*
 * Hosts a Compose signup form whose field values, errors, password strength, loading and submit
 * flags all come from the view model's state flow, while every edit, focus change and submit goes
 * back to the view model. The fragment handles navigation and external links itself: going back,
 * switching to sign-in, opening the terms and privacy pages in custom tabs, and moving to the
 * result screen once signup finishes.
 */
package co.qualerex.onboarding

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.autofill.commitAutofill
import browser.ChromeCustomTabs
import browser.IntentUtil
import dialogs.DialogResources
import resources.R

class SignupFragment : Hilt_SignupFragment() {

    /**
     * Obtained through viewModels(), so the instance is scoped to this fragment and keeps the form
     * state across configuration changes such as rotation.
     */
    private val viewModel: SignupViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both the controller and the activity are read once here and captured by the callbacks
        // below; requireActivity is safe at this point because the view is being created while
        // attached.
        val navController = findNavController()
        val hostActivity = requireActivity()

        setContent {
            // collectAsState starts from the flow's current value and recomposes the screen on
            // each new emission.
            val state by viewModel.stateFlow.collectAsState()
            // The focused field from state doubles as the scroll target. When the result dialog is
            // reset, the autofill session is committed before navigating to the result
            // destination.
            SignupScreen(
                firstName = state.firstName,
                onFirstNameChanged = viewModel::setFirstName,
                firstNameError = state.firstNameError,
                lastName = state.lastName,
                onLastNameChanged = viewModel::setLastName,
                lastNameError = state.lastNameError,
                email = state.email,
                onEmailChanged = viewModel::setEmail,
                emailError = state.emailError,
                phoneNumber = state.phoneNumber,
                onPhoneNumberChanged = viewModel::setPhoneNumber,
                phoneNumberError = state.phoneError,
                company = state.company,
                onCompanyChanged = viewModel::setCompany,
                companyNameError = state.companyError,
                companies = state.companies,
                password = state.password,
                onPasswordChanged = viewModel::setPassword,
                passwordError = state.passwordError,
                passwordStrength = state.passwordStrength,
                isLoading = state.isLoading,
                isSubmitEnabled = state.isSubmitEnabled,
                signupResult = state.signupResult,
                onBack = {
                    navController.navigateUp()
                },
                onOpenTermsOfService = {
                    IntentUtil.openUrl(
                        hostActivity, LegalUrls.getTerms(), ChromeCustomTabs.Default
                    )
                },
                onOpenPrivacyPolicy = {
                    IntentUtil.openUrl(
                        hostActivity, LegalUrls.getPrivacy(), ChromeCustomTabs.Default
                    )
                },
                onSignIn = {
                    navController.navigate(PassApi.actionToSignIn())
                },
                onSignup = viewModel::submit,
                onResetResultDialog = {
                    // Finish the autofill session before showing the result dialog
                    hostActivity.commitAutofill()
                    navController.navigate(
                        PassApi.actionToSignupResult(
                            message = DialogResources.SIGNUP_SUCCESS,
                            title = DialogResources.SIGNUP_SUCCESS,
                            positiveButtonLabel = getString(R.string.next),
                        )
                    )
                },
                scrollToField = state.focusedField,
                onFocusChanged = viewModel::changeFocus,
                onDialogDismissed = viewModel::clearResult
            )
        }
    }
}
