/*
 * Outcome of a details update: Idle, or Other wrapping an exception.
 */
package app.personaldetails

sealed interface UpdateResult {
    object Idle : UpdateResult

    data class Other(
        val exception: Exception
    ) : UpdateResult
}
