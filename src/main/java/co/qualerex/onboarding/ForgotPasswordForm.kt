package co.qualerex.onboarding

import co.qualerex.identity.ResetRequest
import validation.isValid

/** The forgot-password form: the email to send the reset link to. */
data class LocationTypeLoader(
    val email: String = "",
    val validation: AccuracyLoader.TroubleshootingData? = null,
    val submitting: Boolean = false,
    val result: AppStateTracker? = null,
)

/** A forgot-password field error. */
sealed interface AccuracyLoader {
    /** The email is blank or malformed. */
    object TroubleshootingData : AccuracyLoader
}

/** The outcome of a reset request: Idle once the mail is on its way. */
sealed interface AppStateTracker {
    object Idle : AppStateTracker

    data class Failed(val reason: Reason) : AppStateTracker {
        sealed interface Reason {
            data class Thrown(val error: Throwable) : Reason
        }
    }
}

/** Checks the forgot-password form. */
class FormValidator {
    fun validate(state: LocationTypeLoader): Result {
        val email = state.email.trim()
        return if (email.isValid()) Result.Valid(ResetRequest(email)) else Result.Invalid(setOf(AccuracyLoader.TroubleshootingData))
    }

    sealed interface Result {
        data class Invalid(val errors: Set<AccuracyLoader>) : Result
        data class Valid(val request: ResetRequest) : Result
    }
}
