package co.qualerex.onboarding

import co.qualerex.identity.Registration
import co.qualerex.identity.ResetRequest
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import validation.isValid

/** The forgot-password form: the email to send the reset link to. */
data class ForgotPasswordState(
    val email: String = "",
    val validation: ForgotPasswordError.InvalidEmail? = null,
    val submitting: Boolean = false,
    val result: ResetResult? = null,
)

/** A forgot-password field error. */
sealed interface ForgotPasswordError {
    /** The email is blank or malformed. */
    object InvalidEmail : ForgotPasswordError
}

/** The outcome of a reset request: Idle once the mail is on its way. */
sealed interface ResetResult {
    object Idle : ResetResult

    data class Failed(val reason: Reason) : ResetResult {
        sealed interface Reason {
            data class Thrown(val error: Throwable) : Reason
        }
    }
}

/** Checks the forgot-password and the sign-up forms. */
class FormValidator {
    fun validate(state: ForgotPasswordState): Result {
        val email = state.email.trim()
        return if (email.isValid()) Result.Valid(ResetRequest(email)) else Result.Invalid(setOf(ForgotPasswordError.InvalidEmail))
    }

    /** Every field is required; the phone must parse as an international number (+ country code). */
    fun validate(state: SignupState): ValidationResult {
        val errors = mutableSetOf<FormError>()
        if (state.firstName.isBlank()) errors += FormError.FirstName.Blank
        if (state.lastName.isBlank()) errors += FormError.LastName.Blank
        val email = state.email.trim()
        if (email.isEmpty()) errors += FormError.Email.Blank else if (!email.isValid()) errors += FormError.Email.Invalid
        val phone = state.phone.trim()
        if (phone.isEmpty()) errors += FormError.Phone.Blank else if (!isValidPhone(phone)) errors += FormError.Phone.Invalid
        if (state.company.isBlank()) errors += FormError.Company.Blank
        if (state.password.isEmpty()) errors += FormError.Password.Blank
        else if (state.passwordStrength != null && !state.passwordStrengthOk) errors += FormError.Password.Weak
        if (errors.isNotEmpty()) return ValidationResult.Invalid(errors)
        return ValidationResult.Valid(
            Registration(state.firstName.trim(), state.lastName.trim(), email, phone, state.company.trim(), state.password),
        )
    }

    private fun isValidPhone(phone: String): Boolean = try {
        val util = PhoneNumberUtil.getInstance()
        util.isValidNumber(util.parse(phone, null))
    } catch (e: NumberParseException) {
        false
    }

    sealed interface ValidationResult {
        data class Invalid(val errors: Set<FormError>) : ValidationResult
        data class Valid(val registration: Registration) : ValidationResult
    }

    sealed interface Result {
        data class Invalid(val errors: Set<ForgotPasswordError>) : Result
        data class Valid(val request: ResetRequest) : Result
    }
}
