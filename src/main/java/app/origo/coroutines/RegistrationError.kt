/*
 * Carries a Throwable as a RegistrationResult; toString labels it Error, not RegistrationError.
 */
package app.origo.coroutines

data class RegistrationError(val exception: Throwable) : RegistrationResult {
    override fun toString(): String = "Error(exception=$exception)"
}
