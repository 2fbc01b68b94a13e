/*
 * Runs a two-stage login screen. First an email is validated and sent to the auth service, which
 * answers with either a password step or an SSO redirect. Then email credentials or a SAML token
 * are exchanged for a login. Public methods log and then launch coroutines that read and rewrite
 * one LoginState through setState. Its loading, resolvingStrategy and strategyFailed flags are
 * shared between the email step, the credential step and the foreground watcher. The UI acts on
 * result and then calls clearResult, which also resets the SSO flags.
 */
package co.qualerex.onboarding

import co.qualerex.domain.EventService
import co.qualerex.identity.AuthService
import co.qualerex.identity.AuthService.AuthResult
import co.qualerex.identity.AuthService.LoginStep
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.EmailCredentials
import co.qualerex.identity.SamlToken
import co.qualerex.onboarding.LoginResult.Error.ErrorReason
import flows.risingEdges
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.Logger
import viewmodel.BaseViewModel
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class LoginViewModel(
    private val formValidator: LoginValidator,
    private val authService: AuthService,
    private val eventService: EventService,
    private val foreground: Flow<Boolean>,
) : BaseViewModel<LoginState>(LoginState()) {
    private val logger = Logger<LoginViewModel>()
    /**
     * Holds the foreground watcher started by setEmail. Each setEmail call cancels the previous
     * one, so at most one collector runs at a time.
     */
    private var foregroundJob: Job? = null

    private sealed class LoginCredentials {
        data class Email(val credentials: EmailCredentials) : LoginCredentials()

        data class Saml(val token: SamlToken) : LoginCredentials()
    }

    /**
     * Keeps only the first email error and the first password error, and only for fields marked
     * edited. For example, a password failure before passwordEdited is set yields a null
     * passwordError.
     */
    private fun LoginState.filterErrors(errors: Set<LoginValidationError>): LoginState =
        copy(
            emailError = if (emailEdited) errors.filterIsInstance<LoginValidationError.EmailError>().firstOrNull() else null,
            passwordError = if (passwordEdited) errors.filterIsInstance<LoginValidationError.PasswordError>().firstOrNull() else null
        )

    /**
     * Sets loading before the optional delay so progress shows during the wait. On success loading
     * stays true while result becomes Proceed. Rejection and thrown exceptions reset loading to
     * false.
     */
    private suspend fun authenticateAndProceed(credentials: LoginCredentials, delay: Duration = 0.seconds) {
        setState { copy(loading = true) }

        try {
            delay(delay)
            when (credentials) {
                is LoginCredentials.Email ->
                    when (authService.signInWithCredentials(credentials.credentials)) {
                        AuthResult.Success -> {
                            eventService.track(LoginEvent())
                            setState { copy(result = LoginResult.Proceed) }
                        }

                        AuthResult.Rejected ->
                            setState {
                                copy(
                                    loading = false,
                                    result = LoginResult.Error(ErrorReason.Unexpected),
                                )
                            }
                    }

                is LoginCredentials.Saml -> {
                    // The return value is not inspected, so only an exception keeps this path from
                    // reaching Proceed.
                    authService.signInWithSaml(credentials.token)
                    eventService.track(LoginEvent())
                    setState { copy(result = LoginResult.Proceed) }
                }
            }
        } catch (e: CancellationException) {
            // Rethrows cancellation so a cancelled coroutine is not turned into an Error result by
            // the generic catch below.
            throw e
        } catch (e: Exception) {
            logger.error(e, "Error logging in with credentials ${credentials::class.simpleName}")
            setState { copy(loading = false, result = LoginResult.Error(ErrorReason.Thrown(e))) }
        }
    }

    private suspend fun validateEmailAndProceed() {
        // Set before validating so filterErrors lets any email error through.
        setState { copy(emailEdited = true) }

        when (val check = formValidator.validateEmail(state())) {
            is LoginValidator.EmailResult.Failure -> {
                setState { filterErrors(check.errors) }
            }

            is LoginValidator.EmailResult.Success -> {
                resolveStrategyAndProceed(check.email)
            }
        }
    }

    private suspend fun resolveStrategyAndProceed(email: EmailAddress) {
        setState { copy(resolvingStrategy = true) }

        try {
            when (val result = authService.beginLogin(email)) {
                is LoginStep.Password -> {
                    setState {
                        copy(
                            resolvingStrategy = false,
                            stage = LoginState.Stage.PASSWORD,
                        )
                    }
                }

                is LoginStep.Sso -> {
                    // resolvingStrategy stays true and strategyFailed is set, so showEmail stays
                    // blocked while the redirect is handled. clearResult or the foreground watcher
                    // in setEmail resets both flags.
                    setState {
                        copy(
                            strategyFailed = true,
                            result = LoginResult.Redirect(result.redirectUrl)
                        )
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed lookup clears resolvingStrategy so showEmail and a retry work again. The
            // exception travels in the result for the UI.
            logger.error(e, "Error resolving auth strategy")
            setState {
                copy(
                    resolvingStrategy = false,
                    result = LoginResult.ResolveFailed(e)
                )
            }
        }
    }

    fun showEmail() {
        logger.info("showEmail")
        launch {
            // Ignores a return to the email stage while a login or strategy lookup is in flight.
            if (!state().loading && !state().resolvingStrategy) {
                setState { copy(stage = LoginState.Stage.EMAIL) }
            }
        }
    }

    fun submit() {
        logger.info("submit")
        launch {
            // Marks the password as edited before validating so its errors become visible. The
            // stage is forced to PASSWORD.
            setState { copy(passwordEdited = true, stage = LoginState.Stage.PASSWORD) }

            val formCheck = formValidator.validate(state())
            when (formCheck) {
                is LoginValidator.CredentialsResult.Failure -> setState {
                    filterErrors(formCheck.errors)
                }

                is LoginValidator.CredentialsResult.Success -> authenticateAndProceed(
                    LoginCredentials.Email(
                        formCheck.credentials
                    )
                )
            }
        }
    }

    fun submitEmail() {
        logger.info("submitEmail")
        launch { validateEmailAndProceed() }
    }

    fun clearResult() {
        logger.info("clearResult")
        setState { copy(result = null) }
        // strategyFailed is only set by the SSO branch, so this reset only undoes a pending
        // redirect.
        if (state().strategyFailed) setState {
            copy(resolvingStrategy = false, strategyFailed = false)
        }
    }

    fun consumeSamlToken(samlToken: SamlToken) {
        logger.info("consumeSamlToken: ██")
        launch {
            // The two seconds pass inside authenticateAndProceed after loading is already true.
            authenticateAndProceed(LoginCredentials.Saml(samlToken), delay = 2.seconds)
        }
    }

    fun setEmail(email: String) {
        logger.info("setEmail: ██")
        // The old emailError survives only if the text is unchanged. Any real edit clears it until
        // the next validation.
        setState {
            copy(
                email = email,
                emailEdited = true,
                emailError = if (email == this.email) emailError else null
            )
        }
        foregroundJob?.cancel()
        // On each emission of risingEdges from the foreground flow, a pending SSO redirect is
        // abandoned so the user can submit again. The watcher runs in this view model's scope.
        foregroundJob = foreground
            .risingEdges()
            .onEach {
                if (state().strategyFailed) {
                    setState { copy(resolvingStrategy = false, strategyFailed = false) }
                }
            }.launchIn(this)
    }

    fun setPassword(password: String) {
        logger.info("setPassword: ██")
        // Same rule as setEmail: an unchanged value keeps passwordError, and any edit clears it.
        setState {
            copy(
                password = password,
                passwordEdited = true,
                passwordError = if (password == this.password) passwordError else null
            )
        }
    }
}
