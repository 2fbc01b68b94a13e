/*
 * Outcomes of a setup request: either the provider that was requested, or an error carrying one of
 * four reasons.
 */
package credential

import widget.BaseResult

sealed interface SetupResult : BaseResult {
    data class Requested(val providerId: String) : SetupResult
    data class Error(val reason: Reason) : SetupResult {
        sealed interface Reason {
            object Cancelled : Reason
            object Timeout : Reason
            object Unsupported : Reason
            data class Other(val exception: Exception) : Reason
        }
    }
}
