package co.qualerex.api

/** One entry of a validation error reply. */
data class RequestError(val title: String?, val detail: String?)

/** One field error of a form reply. */
data class FormError(val message: String?)

/** A reply that could not be read as the type asked for. */
class InvalidResponseException(message: String, cause: Throwable? = null) : Exception(message, cause)
