/*
 * Holds the personal details form as one immutable snapshot: each editable field pairs with a
 * nullable error, and flags track verification, submission and the update outcome.
 */
package app.personaldetails

import dev.zacsweers.redacted.annotations.Redacted
import kotlinx.collections.immutable.ImmutableList

data class MyPersonalDetailsState(
    @Redacted val firstName: String = "",
    val firstNameError: FirstNameError? = null,
    @Redacted val lastName: String = "",
    val lastNameError: LastNameError? = null,
    @Redacted val email: String = "",
    val emailError: EmailError? = null,
    @Redacted val mobile: String = "",
    val mobileError: MobileError? = null,
    val company: String = "",
    val suggestedCompanies: ImmutableList<String>? = null,
    val isMobileVerified: Boolean = false,
    val isEmailVerified: Boolean = false,
    val isSubmitting: Boolean = false,
    val isUpdateEnabled: Boolean = false,
    val isDetailsUpdated: Boolean = false,
    val error: UpdateResult? = null,
)
