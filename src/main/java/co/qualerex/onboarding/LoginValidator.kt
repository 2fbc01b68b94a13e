/*
 * Turns login form state into either usable credentials or a set of errors. validate checks both
 * email and password, while validateEmail checks only the email. Both trim the email before
 * checking it and before wrapping it in ResetRequest. The password is used exactly as typed.
 */
package co.qualerex.onboarding

import co.qualerex.identity.Credentials
import co.qualerex.identity.Password
import co.qualerex.identity.ResetRequest
import co.qualerex.onboarding.LoginValidationError.EmailError.BlankEmail
import co.qualerex.onboarding.LoginValidationError.EmailError.MalformedEmail
import co.qualerex.onboarding.LoginValidationError.PasswordError.EmptyPassword
import validation.isValid

class LoginValidator {
    fun validate(state: LoginState): CredentialsResult {
        val email = state.email.trim()
        // The checks are independent ifs, not else-if, so errors accumulate. Any non-empty set
        // becomes Failure, and an empty set falls through to Success.
        return buildSet<LoginValidationError> {
            if (email.isBlank()) {
                add(BlankEmail)
            }
            if (!email.isValid()) {
                add(MalformedEmail)
            }
            // Only zero length fails here. A password of "  " counts as present and is passed
            // through without trimming.
            if (state.password.isEmpty()) {
                add(EmptyPassword)
            }
        }
            .takeIf { it.isNotEmpty() }
            ?.let{ errors -> CredentialsResult.Failure(errors) }
            ?: CredentialsResult.Success(Credentials(ResetRequest(asString = email), Password(asString = state.password)))
    }

    fun validateEmail(state: LoginState): EmailResult {
        val email = state.email.trim()
        // Narrower than validate: it only collects EmailError values, so Failure can promise
        // callers an email-only error set.
        return buildSet<LoginValidationError.EmailError> {
            if (email.isBlank()) {
                add(BlankEmail)
            }
            if (!email.isValid()) {
                add(MalformedEmail)
            }
        }
            .takeIf { it.isNotEmpty() }
            ?.let{ errors -> EmailResult.Failure(errors) }
            ?: EmailResult.Success(ResetRequest(asString = email))
    }


    sealed class CredentialsResult {
        data class Success(val credentials: Credentials) : CredentialsResult()
        data class Failure(val errors: Set<LoginValidationError>) : CredentialsResult()
    }


    sealed class EmailResult {
        data class Success(val email: ResetRequest) : EmailResult()
        data class Failure(val errors: Set<LoginValidationError.EmailError>) : EmailResult()
    }
}
