package co.qualerex.api

/**
 * A 4xx reply whose body decoded as an ApiError.
 */
open class ApiException(val apiError: ApiError, cause: Throwable) : Exception(apiError.errorCode, cause)

class DeviceIdException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class RefreshTokenInvalidException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class TokenInvalidException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class IncorrectLoginDetailsException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class IncorrectOldPasswordException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class UserAlreadyExistsException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class ValidationException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class TooManyRequestsException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class VerifyTokenInvalidException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)
