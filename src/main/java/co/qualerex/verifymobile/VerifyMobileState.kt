package co.qualerex.verifymobile

/** The verify-mobile screen: the number the code goes to, the code typed, and request counts. */
data class VerifyMobileState(
    val phone: String? = null,
    val code: String = "",
    val codeError: CodeError? = null,
    val attempts: Int = 0,
    val isSending: Boolean = false,
    val isVerifying: Boolean = false,
    val result: VerifyStatus? = null,
)

sealed interface CodeError {
    sealed interface Validation : CodeError {
        object Missing : Validation
    }
}

/** What happened last; cleared with clearResult. */
sealed interface VerifyStatus {
    object Success : VerifyStatus

    /** A new code was asked for: the form starts over. */
    object Reset : VerifyStatus

    /** Three codes were asked for; no more are sent. */
    object ResendLimit : VerifyStatus

    data class RequestError(val reason: Reason) : VerifyStatus {
        sealed interface Reason {
            data class Failure(val error: Throwable) : Reason
        }
    }

    data class VerifyError(val reason: Reason) : VerifyStatus {
        sealed interface Reason {
            object Invalid : Reason
            data class Failure(val error: Throwable) : Reason
        }
    }
}
