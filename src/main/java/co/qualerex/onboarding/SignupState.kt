package co.qualerex.onboarding

import kotlinx.collections.immutable.ImmutableList

/**
 * The sign-up form. A field's error shows only once the field was touched (edited, or the form
 * submitted); companies are the suggestions for the company typed.
 */
data class SignupState(
    val firstName: String = "",
    val firstNameTouched: Boolean = false,
    val firstNameError: FormError.FirstName? = null,
    val lastName: String = "",
    val lastNameTouched: Boolean = false,
    val lastNameError: FormError.LastName? = null,
    val email: String = "",
    val emailTouched: Boolean = false,
    val emailError: FormError.Email? = null,
    val phone: String = "",
    val phoneTouched: Boolean = false,
    val phoneError: FormError.Phone? = null,
    val company: String = "",
    val companies: ImmutableList<String>? = null,
    val password: String = "",
    val passwordTouched: Boolean = false,
    val passwordError: FormError.Password? = null,
    val passwordStrength: PasswordStrength? = null,
    val passwordStrengthOk: Boolean = false,
    val isSubmitting: Boolean = false,
    val signupResult: SubmitResult? = null,
) {
    val phoneNumber: String
        get() = phone

    /** The company is checked on submit only, so its error comes from the last result. */
    val companyError: FormError.Company?
        get() = (signupResult as? SubmitResult.Invalid)?.errors?.filterIsInstance<FormError.Company>()?.firstOrNull()

    val isLoading: Boolean
        get() = isSubmitting

    /** A weak password keeps the form from being sent. */
    val canSubmit: Boolean
        get() = passwordStrengthOk && !isSubmitting

    val isSubmitEnabled: Boolean
        get() = !isSubmitting

    /** The first field, top down, that a failed submit found wrong: the screen scrolls to it. */
    val focusedField: SignupField?
        get() = (signupResult as? SubmitResult.Invalid)?.errors?.let { errors ->
            SignupField.entries.firstOrNull { field -> errors.any { field.matches(it) } }
        }

    override fun toString(): String =
        "SignupState(email=██, company=$company, passwordStrength=$passwordStrength, " +
            "isSubmitting=$isSubmitting, signupResult=$signupResult)"
}

enum class SignupField {
    FirstName, LastName, Email, Phone, Company, Password;

    fun matches(error: FormError): Boolean = when (this) {
        FirstName -> error is FormError.FirstName
        LastName -> error is FormError.LastName
        Email -> error is FormError.Email
        Phone -> error is FormError.Phone
        Company -> error is FormError.Company
        Password -> error is FormError.Password
    }
}

/** A sign-up field error. */
sealed interface FormError {
    sealed interface FirstName : FormError { object Blank : FirstName }
    sealed interface LastName : FormError { object Blank : LastName }
    sealed interface Email : FormError {
        object Blank : Email
        object Invalid : Email
    }
    sealed interface Phone : FormError {
        object Blank : Phone
        object Invalid : Phone
    }
    sealed interface Company : FormError { object Blank : Company }
    sealed interface Password : FormError {
        object Blank : Password
        object Weak : Password
    }
}

/** zxcvbn's score (0–4) in three steps. */
enum class PasswordStrength {
    Weak, Medium, Strong;

    companion object {
        fun fromScore(score: Int): PasswordStrength = when {
            score <= 1 -> Weak
            score == 2 -> Medium
            else -> Strong
        }
    }
}

sealed interface SubmitResult {
    object Completed : SubmitResult
    data class Invalid(val errors: Set<FormError>) : SubmitResult
    data class Failed(val reason: FailureReason) : SubmitResult {
        sealed interface FailureReason {
            /** An account with this email exists already. */
            object Conflict : FailureReason
            object Rejected : FailureReason
            data class Unexpected(val error: Throwable) : FailureReason
        }
    }
}

/** Published once an account was made. */
class SignupCompletedEvent
