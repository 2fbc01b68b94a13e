/*
 * Shows the security and privacy screen from SecurityPrivacyViewModel's state: isDeleting drives
 * the loading indicator, error carries the deletion result, and isPasswordChanged drives the
 * success message. Taps on the policy, terms and support links open URLs in a custom tab. Change
 * password navigates to its screen, and when the PASSWORD_CHANGED fragment result arrives, the
 * view model is told.
 */
package co.qualerex.securityprivacy

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import browser.BrowserMode
import browser.openUrl
import co.qualerex.R
import co.qualerex.compose.fragment.ComposeFragment
import co.qualerex.onboarding.LegalUrls
import dagger.hilt.EntryPoints
import profilenav.supportUrl

/**
 * Security and privacy, from the profile: change password, the privacy policy and the terms in
 * a custom tab, and account deletion. A finished password change comes back as the
 * [PASSWORD_CHANGED] result.
 */
class SecurityPrivacyFragment : ComposeFragment() {
    private val viewModel: SecurityPrivacyViewModel by viewModels {
        viewModelFactory {
            initializer {
                // Fetched inside the initializer, so only when the view model is first created,
                // while the fragment is attached.
                val component = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)
                SecurityPrivacyViewModel(component.userProfileService())
            }
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so the listener is in place before the change password screen
        // returns. The result's bundle is ignored, because its arrival alone marks the change.
        setFragmentResultListener(PASSWORD_CHANGED) { _, _ -> viewModel.setPasswordChanged() }
    }

    @Composable
    override fun Content() {
        val state by viewModel.stateFlow.collectAsState()
        // Captured during composition for use in the click lambdas below.
        val context = requireContext()
        SecurityPrivacyScreen(
            isLoading = state.isDeleting,
            state = state.error,
            showSuccess = state.isPasswordChanged,
            onUpClick = { findNavController().navigateUp() },
            onChangePasswordClick = { findNavController().navigate(R.id.account_change_password) },
            onPrivacyPolicyClick = { openUrl(context, LegalUrls.getPrivacy(), BrowserMode.CustomTab) },
            onContactSupportClick = { openUrl(context, supportUrl(context), BrowserMode.CustomTab) },
            onTermsConditionsClick = { openUrl(context, LegalUrls.getTerms(), BrowserMode.CustomTab) },
            onDeleteAccountClick = viewModel::deleteAccount,
            onResultDismiss = viewModel::clearResults,
        )
    }

    companion object {
        /**
         * The fragment result key the listener waits for; a result set under any other key is
         * never seen.
         */
        const val PASSWORD_CHANGED = "passwordChanged"
    }
}
