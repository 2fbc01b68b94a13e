/*
 * Validation errors for each personal-details field; every sealed interface lists how one field's
 * input can fail.
 */
package app.personaldetails

sealed interface FirstNameError {
    object Empty : FirstNameError
}

sealed interface LastNameError {
    object Empty : LastNameError
}

sealed interface EmailError {
    object Empty : EmailError
    object Invalid : EmailError
}

sealed interface MobileError {
    object Empty : MobileError
    object Invalid : MobileError
}
