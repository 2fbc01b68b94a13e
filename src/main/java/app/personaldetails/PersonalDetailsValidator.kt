/*
 * Checks the personal details form and either collects field errors or builds the update request
 * from trimmed values. validate reads a MyPersonalDetailsState, formats the mobile number with the
 * context, and returns Failure with every error found or Success carrying an
 * UpdatePersonalDetailsRequest.
 */
package app.personaldetails

import android.content.Context
import app.validation.formatMobile
import app.validation.isValidEmail
import co.qualerex.identity.UpdatePersonalDetailsRequest

class PersonalDetailsValidator(
    private val context: Context,
) {
    fun validate(state: MyPersonalDetailsState): ValidationResult {
        val firstName = state.firstName.trim()
        val lastName = state.lastName.trim()
        val email = state.email.trim()
        val mobile = state.mobile.trim()
        // null when the number cannot be formatted
        val formattedMobile = formatMobile(context, mobile)
        val company = state.company.trim()

        // Errors from different enums share one set, so each error appears at most once and a
        // field can report more than one.
        val errors = mutableSetOf<Any>()

        if (firstName.isBlank()) {
            errors += FirstNameError.Empty
        }

        if (lastName.isBlank()) {
            errors += LastNameError.Empty
        }

        if (email.isBlank()) {
            errors += EmailError.Empty
        }
        // This check is not guarded by the blank check, so a blank email may also be flagged
        // Invalid.
        if (!email.isValidEmail()) {
            errors += EmailError.Invalid
        }

        if (mobile.isBlank()) {
            errors += MobileError.Empty
        }
        if (formattedMobile == null) {
            errors += MobileError.Invalid
        }

        return if (errors.isNotEmpty()) {
            ValidationResult.Failure(errors.toSet())
        } else {
            // Reaching here means MobileError.Invalid was not added, so formattedMobile is
            // non-null; the check also smart-casts it for the request.
            checkNotNull(formattedMobile)

            ValidationResult.Success(
                updatePersonalDetailsRequest = UpdatePersonalDetailsRequest(
                    firstName = firstName,
                    lastName = lastName,
                    email = email,
                    mobile = formattedMobile,
                    company = company,
                )
            )
        }
    }

    sealed interface ValidationResult {
        data class Success(
            val updatePersonalDetailsRequest: UpdatePersonalDetailsRequest,
        ) : ValidationResult

        data class Failure(val errors: Set<Any>) : ValidationResult
    }
}
