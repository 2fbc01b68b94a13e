/*
 * Shows an editable personal-details form whose fields come from the view model's state flow, and
 * sends each edit, save and alert dismissal back to the view model. Leaving the form closes the
 * host activity through ScreenCloseListener when the activity implements it, and otherwise pops
 * the navigation back stack. Only in the navigation-hosted case does Continue first publish the
 * "personalDetailsUpdated" fragment result carrying the navigation extras.
 */
package co.qualerex.mypersonaldetails

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import personaldetails.PersonalDetailsForm
import androidx.fragment.app.setFragmentResult
import app.personaldetails.MyPersonalDetailsFragmentArgs
import co.qualerex.profile.ScreenCloseListener

@AndroidEntryPoint
class MyPersonalDetailsFragment : Hilt_MyPersonalDetailsFragment() {

  /**
   * Resolved lazily, so it is only read inside onContinue when no ScreenCloseListener host exists,
   * since the activity-hosted case has no arguments to read.
   */
  private val args: MyPersonalDetailsFragmentArgs by navArgs()

  /**
   * Scoped to this fragment, so form state survives configuration changes while the fragment stays
   * on the back stack.
   */
  private val viewModel: MyPersonalDetailsViewModel by viewModels()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Looked up once, while the fragment is attached; the callbacks below reuse it. Hosted by
    // EditProfileActivity (no nav graph, no arguments), the form closes that screen instead.
    val screen = activity as? ScreenCloseListener
    // The NavController is looked up here once and captured, so the back-stack fallback does not
    // repeat the lookup each time the form is closed.
    val close: () -> Unit = if (screen != null) screen::closeScreen else findNavController().let { { it.popBackStack() } }
    setContent {
      // Every new emission from stateFlow recomposes the form with the latest field values, errors
      // and submit flags.
      val form by viewModel.stateFlow.collectAsState()
      PersonalDetailsForm(
          firstName = form.firstName,
          firstNameError = form.firstNameError,
          lastName = form.lastName,
          lastNameError = form.lastNameError,
          email = form.email,
          emailError = form.emailError,
          mobile = form.mobile,
          mobileError = form.mobileError,
          company = form.company,
          suggestedCompanies = form.suggestedCompanies,
          isMobileVerified = form.isMobileVerified,
          isEmailVerified = form.isEmailVerified,
          isSubmitting = form.isSubmitting,
          isUpdateEnabled = form.isUpdateEnabled,
          isDetailDataUpdated = form.isDetailsUpdated,
          error = form.error,
          onFirstNameChange = { viewModel.setFirstName(it) },
          onLastNameChange = { viewModel.setLastName(it) },
          onEmailChange = { viewModel.setEmail(it) },
          onMobileChange = { viewModel.setMobile(it) },
          onCompanyChange = { company -> viewModel.setCompany(company) },
          onSaveChanges = { viewModel.submit() },
          onContinue = {
            // Hand the navigation extras back to the caller before leaving.
            if (screen == null) setFragmentResult("personalDetailsUpdated", bundleOf("extras" to args.extras))
            close()
          },
          onQuit = close,
          onAlertRead = { viewModel.clearError() },
      )
    }
  }
}
