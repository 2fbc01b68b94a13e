/*
 * Holds the state of a signup form and drives it from field input to a signup call. At creation it
 * fills the name and email fields from stored credentials. Each setter writes its field, marks it
 * touched and clears that field's error when the value changed. changeFocus and submit run the
 * validator on the current state, and reduceErrors shows errors only for touched fields. Company
 * search and password strength run in jobs held in passwordStrengthJob and searchCompaniesJob
 * through launchTracked, and a valid submit calls signup, which records a SubmitResult that
 * clearResult resets.
 */
package co.qualerex.onboarding

import co.qualerex.domain.EventService
import co.qualerex.identity.AuthService
import co.qualerex.identity.AuthService.SignUpResult.Failure.SignUpError
import co.qualerex.identity.PasswordInput
import co.qualerex.identity.Registration
import co.qualerex.identity.UserProfileService
import co.qualerex.onboarding.FormValidator.ValidationResult
import co.qualerex.onboarding.SubmitResult.Failed.FailureReason
import credentials.CredentialsService
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import passwordstrength.PasswordChecker
import viewmodel.BaseViewModel
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds

class SignupViewModel(
    private val formValidator: FormValidator,
    private val authService: AuthService,
    private val credentialsService: CredentialsService,
    private val eventService: EventService,
    private val userProfileService: UserProfileService,
) : BaseViewModel<SignupState>(SignupState()) {
    private val logger = Logger(SignupViewModel::class.java.name)
    private val passwordChecker = PasswordChecker()

    /**
     * Both job fields are passed to launchTracked by property reference, and nothing else in this
     * class reads or writes them.
     */
    private var passwordStrengthJob: Job? = null
    private var searchCompaniesJob: Job? = null

    init {
        launch {
            val credentials = credentialsService.loadCredentials()
            // A null result leaves the default state; missing first or last names become empty
            // strings, while email is copied as loaded.
            if (credentials != null) {
                setState {
                    this.copy(
                        firstName = credentials.firstName ?: "",
                        lastName = credentials.lastName ?: "",
                        email = credentials.email,
                    )
                }
            }
        }
    }

    private suspend fun searchCompanies(query: String) {
        try {
            val results = userProfileService.findCompanies(query)
            // An exact, case-sensitive single match hides the suggestions: query "Acme" with
            // results ["Acme"] gives null, while ["Acme", "Acme Ltd"] is kept.
            val filteredResults = if (results.size == 1 && results[0] == query) {
                null
            } else {
                results
            }
            setState { this.copy(companies = filteredResults?.toImmutableList()) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error(e, "Company search failed")
            // Any other failure is logged and clears the suggestion list.
            setState { this.copy(companies = null) }
        }
    }

    /** Transform form validation errors into a reduced UI model of displayable errors. */
    private fun reduceErrors(state: SignupState, errors: Set<FormError>) =
        state.copy(
            firstNameError =
                if (!state.firstNameTouched) {
                    // An untouched field shows no error even when the validator reported one, and
                    // a touched field shows only the first error of its type.
                    null
                } else {
                    errors.filterIsInstance<FormError.FirstName>().firstOrNull()
                },
            lastNameError =
                if (!state.lastNameTouched) {
                    null
                } else {
                    errors.filterIsInstance<FormError.LastName>().firstOrNull()
                },
            emailError =
                if (!state.emailTouched) {
                    null
                } else {
                    errors.filterIsInstance<FormError.Email>().firstOrNull()
                },
            phoneError =
                if (!state.phoneTouched) {
                    null
                } else {
                    errors.filterIsInstance<FormError.Phone>().firstOrNull()
                },
            passwordError =
                if (!state.passwordTouched) {
                    null
                } else {
                    errors.filterIsInstance<FormError.Password>().firstOrNull()
                },
        )

    /**
     * Call the signup API with a valid form registration. Publish a signup completed event on
     * success.
     */
    private suspend fun signup(registration: Registration) {
        // isSubmitting is set before the call; both failure branches reset it, and the success
        // branch records Completed without resetting it.
        setState { this.copy(isSubmitting = true) }
        try {
            when (val result = authService.signUp(registration)) {
                is AuthService.SignUpResult.Success -> {
                    eventService.publish(SignupCompletedEvent())
                    setState { this.copy(signupResult = SubmitResult.Completed) }
                }
                is AuthService.SignUpResult.Failure -> {
                    // Only a Conflict error keeps its own reason, while Network, Server and Other
                    // all become Rejected.
                    val reason =
                        when (result.error) {
                            is SignUpError.Conflict -> FailureReason.Conflict
                            is SignUpError.Network,
                            is SignUpError.Server,
                            is SignUpError.Other ->
                                FailureReason.Rejected
                        }
                    setState { this.copy(isSubmitting = false, signupResult = SubmitResult.Failed(reason)) }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error(e, "Error signing up")
            // Any exception other than cancellation becomes an Unexpected failure that carries the
            // exception.
            val reason = FailureReason.Unexpected(e)
            setState { this.copy(isSubmitting = false, signupResult = SubmitResult.Failed(reason)) }
        }
    }

    /**
     * Compute the password strength after a brief delay. If password is empty, skip the wait and
     * clear strength.
     */
    private suspend fun tryComputePasswordStrength(password: String) {
        // An empty password clears the strength at once, skipping the delay.
        if (password.isEmpty()) {
            setState { this.copy(passwordStrength = null, passwordStrengthOk = false) }
            return
        }
        // delay can be cancelled, so if this job is cancelled during the wait the check never
        // runs.
        delay(100.milliseconds)
        updatePasswordStrength(PasswordInput(password))
    }

    /**
     * Set the company and launch a company search. Cancel if a search is ongoing but not completed.
     */
    fun setCompany(company: String) {
        logger.debug("setCompany: $company")
        setState { this.copy(company = company) }
        launchTracked(::searchCompaniesJob) {
            // A blank company starts no search, and the companies from the last search stay in
            // state.
            if (company.isBlank()) {
                return@launchTracked
            }
            // Delay to reduce API calls while typing.
            delay(300)
            // The trimmed text is searched, while the untrimmed text stays in the company field.
            searchCompanies(company.trim())
        }
    }

    fun setEmail(email: String) {
        logger.debug("setEmail: ██")
        // The error is kept only when the new value equals the old one, so any real edit hides the
        // error until the next validation; the other setters follow the same rule.
        setState {
            this.copy(
            email = email,
            emailTouched = true,
            emailError = if (email == this.email) this.emailError else null)
        }
    }

    fun setFirstName(firstName: String) {
        logger.debug("setFirstName: ██")
        setState {
            this.copy(
            firstName = firstName,
            firstNameTouched = true,
            firstNameError = if (firstName == this.firstName) this.firstNameError else null
            )
        }
    }

    fun setLastName(lastName: String) {
        logger.debug("setLastName: ██")
        setState {
            this.copy(
            lastName = lastName,
            lastNameTouched = true,
            lastNameError = if (lastName == this.lastName) this.lastNameError else null
            )
        }
    }

    /**
     * Set the user password input and launch a job to compute password strength. Cancel if a
     * password strength computation is ongoing.
     */
    fun setPassword(password: String) {
        logger.debug("setPassword: ██")
        // This comparison must run before setState, because afterwards state.password would
        // already equal the new value and no strength job would start.
        if (password != state.password) {
            launchTracked(::passwordStrengthJob) { tryComputePasswordStrength(password) }
        }
        setState {
            this.copy(
                password = password,
                passwordTouched = true,
                passwordError = if (password == this.password) this.passwordError else null)
        }
    }

    fun setPhoneNumber(phoneNumber: String) {
        logger.debug("setPhoneNumber: ██")
        setState {
            this.copy(
            phone = phoneNumber,
            phoneTouched = true,
            phoneError = if (phoneNumber == this.phone) this.phoneError else null)
        }
    }

    /**
     * Compute a validation result from the current state and submit for signup if validated. If
     * invalid, update the state accordingly.
     */
    fun submit() {
        logger.info("submit")
        launch {
            // Mark all fields as touched so validation errors show even if the user pressed submit
            // before touching a field.
            setState {
                this.copy(
                    firstNameTouched = true,
                    lastNameTouched = true,
                    emailTouched = true,
                    phoneTouched = true,
                    passwordTouched = true,
                )
            }
            // Validation reads the state after the touched flags are set, so reduceErrors shows an
            // error for every invalid field.
            val validation = formValidator.validate(state)
            if (validation is ValidationResult.Invalid) {
                // The errors go into the per-field values first, then the result records Invalid
                // with the full error set.
                setState { reduceErrors(this, validation.errors) }
                setState { this.copy(signupResult = SubmitResult.Invalid(validation.errors)) }
            } else if (validation is ValidationResult.Valid && state.canSubmit) {
                signup(validation.registration)
            }
        }
    }

    /** Compute a validation result from the current state and update the errors if invalid. */
    fun changeFocus() {
        launch {
            // Unlike submit, no touched flags are set here, so only fields the user has already
            // edited show errors.
            val validation = formValidator.validate(state)
            if (validation is ValidationResult.Invalid) {
                // A valid result leaves existing errors in place; only the setters clear them.
                setState { reduceErrors(this, validation.errors) }
            }
        }
    }

    fun clearResult() {
        logger.debug("clearResult")
        // Only the submit result is reset; form values, errors and touched flags stay.
        setState { this.copy(signupResult = null) }
    }

    private fun updatePasswordStrength(password: PasswordInput) {
        try {
            val analysis = passwordChecker.check(password.value)
            val score = analysis.score
            setState {
                // The strength counts as acceptable from a score of 2, so a score of 1 gives false
                // and a score of 2 gives true.
                this.copy(passwordStrength = PasswordStrength.fromScore(score), passwordStrengthOk = score >= 2)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // On failure the error is only logged, and the previous strength values stay in state.
            logger.error(e, "Error computing password strength")
        }
    }
}
