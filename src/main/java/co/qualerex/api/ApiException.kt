package co.qualerex.api

/**
 * A 4xx reply whose body decoded as an ApiError.
 */
open class ApiException(val apiError: ApiError, cause: Throwable) : Exception(apiError.errorCode, cause) {
    /** The message the server sent with the error, if any. */
    val serverMessage: String?
        get() = (apiError as? StandardApiError)?.message

    /** The HTTP status of the reply. */
    val code: Int
        get() = (cause as? retrofit2.HttpException)?.code() ?: 0

    /** Text for this kind of error that replaces the server's; none for a plain ApiException. */
    open val titleRes: Int? get() = null
    open val messageRes: Int? get() = null

    /** The entries of a validation error reply. */
    open val validationErrors: List<RequestError>? get() = null
}

/** The server rejected a form's answers. */
class FormResponseException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause) {
    /** The field errors; the error reply carries none beyond its code and message. */
    val formErrors: List<FormError>? get() = null
}

class DeviceIdException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class RefreshTokenInvalidException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class TokenInvalidException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class IncorrectLoginDetailsException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class IncorrectOldPasswordException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class UserAlreadyExistsException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class ValidationException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class TooManyRequestsException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class VerifyTokenInvalidException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)
