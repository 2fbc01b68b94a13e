/*
 * Holds an editable personal-details form for the signed-in user. On creation it loads the current
 * user once, keeps that user as a baseline and copies it into state. Each setter updates one
 * field, clears that field's error and re-runs validation. Validation either spreads the
 * validator's errors onto fields or enables update only when a trimmed value differs from the
 * baseline. Submitting validates again and sends the request, refreshing the user on success,
 * while company input also starts a delayed suggestion search through launchTracked with
 * searchCompaniesJob.
 */
package co.qualerex.mypersonaldetails

import android.content.Context
import app.personaldetails.EmailError
import app.personaldetails.FirstNameError
import app.personaldetails.LastNameError
import app.personaldetails.MobileError
import app.personaldetails.MyPersonalDetailsState
import app.personaldetails.PersonalDetailsValidator
import app.validation.formatMobile
import viewmodel.BaseViewModel
import co.qualerex.identity.CurrentUser
import co.qualerex.identity.AuthService
import co.qualerex.identity.UpdatePersonalDetailsRequest
import co.qualerex.identity.UpdateResult
import co.qualerex.identity.UserProfileService
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger
import java.util.concurrent.CancellationException

class MyPersonalDetailsViewModel(
	private val formValidator: PersonalDetailsValidator,
	private val authService: AuthService,
	private val userProfileService: UserProfileService,
	private val context: Context,
) : BaseViewModel<MyPersonalDetailsState>(MyPersonalDetailsState()) {

	private val logger = Logger(MyPersonalDetailsViewModel::class.java.name)
	/**
	 * Baseline for change detection and for keeping verified flags; it stays null when no user was
	 * signed in, and then isUpdateEnabled never becomes true.
	 */
	private var savedProfile: CurrentUser? = null
	init {
		launchInScope { load() }
	}

	private var searchCompaniesJob: Job? = null

	private suspend fun load() {
		// Only the first emission is taken, so later changes to the user are not copied into the
		// form.
		val profile = authService.currentUser().first()

		if (profile != null) {
			savedProfile = profile
			setState {
				copy(
					firstName = profile.firstName ?: "",
					lastName = profile.lastName ?: "",
					email = profile.email,
					mobile = profile.mobile ?: "",
					company = profile.company ?: "",
					isMobileVerified = profile.isMobileVerified,
					isEmailVerified = profile.isEmailVerified,
				)
			}
		}
	}

	fun setFirstName(firstName: String) {
		// The value itself is not written to the log, only a fixed placeholder.
		logger.debug("setFirstName: \u2588\u2588")
		setState { copy(firstName = firstName, firstNameError = null) }
		launch { validateForm() }
	}

	fun setLastName(lastName: String) {
		logger.debug("setLastName: \u2588\u2588")
		setState { copy(lastName = lastName, lastNameError = null) }
		launch { validateForm() }
	}

	fun setMobile(mobile: String) {
		logger.debug("setMobile: \u2588\u2588")
		val mobileNormalised = formatMobile(context, mobile)
		// The mobile stays verified only when, after formatMobile, it equals the saved mobile and
		// that one was verified; state still keeps the raw input, not the normalised form.
		val mobileVerified =
			mobileNormalised == savedProfile?.mobile &&
				savedProfile?.isMobileVerified == true

		setState { copy(mobile = mobile, mobileError = null, isMobileVerified = mobileVerified) }
		launch { validateForm() }
	}

	fun setCompany(company: String) {
		logger.debug("setCompany: $company")
		setState { copy(company = company) }
		// Blank input is only validated, and earlier suggestions are left as they are.
		launchTracked(::searchCompaniesJob) {
			validateForm()
			if (company.isBlank()) return@launchTracked
			delay(300)  // debounce search
			searchCompanies(company.trim())
		}

	}

	fun setEmail(email: String) {
		logger.debug("setEmail: \u2588\u2588")
		val emailTrimmed = email.trim()
		// As with the mobile, a changed email drops its verified flag, and only trimmed input is
		// compared with the saved one.
		val emailVerified =
			emailTrimmed == savedProfile?.email &&
				savedProfile?.isEmailVerified == true
		setState { copy(email = email, emailError = null, isEmailVerified = emailVerified) }
		launch { validateForm() }
	}

	private fun validateForm() {
		val form = state
		// State is read once, so the validator and the change comparison see the same snapshot.
		when (val result = formValidator.validate(form)) {
			is PersonalDetailsValidator.ValidationResult.Failure -> {
				setState { withErrors(result.errors) }
				setState { copy(isUpdateEnabled = false) }
			}

			is PersonalDetailsValidator.ValidationResult.Success -> {
				val baseline = savedProfile
				// Compare the trimmed form values with the last loaded profile
				val profileChanged = baseline != null && form.run {
					firstName.trim() != baseline.firstName ||
					lastName.trim() != baseline.lastName ||
					email.trim() != baseline.email ||
					formatMobile(context, mobile.trim()) != baseline.mobile ||
					company.trim() != (baseline.company ?: "")
				}
				setState { copy(isUpdateEnabled = profileChanged) }
			}
		}
	}

	fun submit() {
		logger.debug("submit")
		launch {
			setState { copy(isSubmitting = true) }
			// The current state is validated again rather than trusting isUpdateEnabled, and a
			// failure only sets field errors without sending anything.
			when (val result = formValidator.validate(state)) {
				is PersonalDetailsValidator.ValidationResult.Failure -> {
					setState { withErrors(result.errors) }
				}

				is PersonalDetailsValidator.ValidationResult.Success -> {
					updatePersonalDetails(result.updatePersonalDetailsRequest)
				}
			}
			setState { copy(isSubmitting = false) }
		}
	}

	fun clearError() {
		logger.debug("clearError")
		setState { copy(error = null) }
	}

	/**
	 * The first error of each type is used, and any field without one becomes null, which clears
	 * errors left from an earlier pass.
	 */
	private fun MyPersonalDetailsState.withErrors(errors: Set<Any>): MyPersonalDetailsState {
		val firstNameError = errors.filterIsInstance<FirstNameError>().firstOrNull()
		val lastNameError = errors.filterIsInstance<LastNameError>().firstOrNull()
		val emailError = errors.filterIsInstance<EmailError>().firstOrNull()
		val mobileError = errors.filterIsInstance<MobileError>().firstOrNull()
		return copy(
			firstNameError = firstNameError,
			lastNameError = lastNameError,
			emailError = emailError,
			mobileError = mobileError,
		)
	}

	private suspend fun updatePersonalDetails(request: UpdatePersonalDetailsRequest) {
		// The old error is cleared before the request, so a stale message is not shown while it
		// runs.
		setState { copy(isSubmitting = true, error = null) }
		try {
			val result = userProfileService.updatePersonalDetails(request)
			if (result == UpdateResult.Success) {
				// The user is read again, so every screen that shows it (the profile) follows, before
				// the screen that closes on this (and ends this view model's scope) says it is done.
				authService.refreshUser()
				setState { copy(isSubmitting = false, isDetailsUpdated = true) }
			} else if (result == UpdateResult.Failure) {


				setState { copy(isSubmitting = false, error = app.personaldetails.UpdateResult.Idle) }
			}
			setState { copy(isSubmitting = false) }
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			logger.error(e, "Error updating personal details")
			setState { copy(isSubmitting = false, error = app.personaldetails.UpdateResult.Other(e)) }
		}
	}

	private suspend fun searchCompanies(query: String) {
		try {
			val results = userProfileService.findCompanies(query)
			setState {
				copy(
					suggestedCompanies = when {
						// For example, query "Acme" returning only ["Acme"] gives no suggestions,
						// since the input already matches exactly.
						results.size == 1 && results[0] == query -> null
						else -> results.toImmutableList()
					}
				)
			}
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			logger.error(e, "Company search failed")
			// A failed search clears the suggestions instead of showing an error.
			setState { copy(suggestedCompanies = null) }
		}
	}

}
