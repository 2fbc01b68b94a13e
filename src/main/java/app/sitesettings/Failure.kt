/*
 * Represents a failed Outcome by one Reason; only Other carries data, an Exception.
 */
package app.sitesettings

data class Failure(val reason: Reason): Outcome {
    sealed interface Reason {
        object Unknown : Reason
        object Offline : Reason
        object Timeout : Reason
        data class Other(val exception: Exception) : Reason
    }

    /**
     * Printed as Error, not Failure.
     */
    override fun toString(): String = "Error(reason=$reason)"
}
