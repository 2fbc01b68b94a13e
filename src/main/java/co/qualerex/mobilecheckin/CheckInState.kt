/*
 * Holds the check-in screen's state: a loading flag that defaults to true, plus an optional event
 * naming the request it concerns.
 */
package co.qualerex.mobilecheckin

import co.qualerex.mobilecheckin.SelfCheckInService.Request
import co.qualerex.mobilecheckin.SelfCheckInService.Result

data class CheckInState(
    val isLoading: Boolean = true,
    val event: CheckInEvent? = null
) {
    /**
     * The three variants carry an error's exception, an abort, or a result to continue with.
     */
    interface CheckInEvent {
        val request: Request
        data class Error(override val request: Request, val exception: Exception) : CheckInEvent
        data class Abort(override val request: Request) : CheckInEvent
        data class Continue(override val request: Request, val result: Result) : CheckInEvent
    }
}
