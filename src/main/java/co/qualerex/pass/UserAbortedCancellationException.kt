package co.qualerex.pass

import kotlin.coroutines.cancellation.CancellationException

/** The user stopped a check-in or check-out that was running for them (an automatic one). */
class UserAbortedCancellationException : CancellationException("Cancelled by the user")
