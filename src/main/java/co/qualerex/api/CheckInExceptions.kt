package co.qualerex.api

/** The backend's check-in refusals, one class per error code (see CheckInApiFactory). */
class SiteNotFoundException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class HostNotFoundException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class PhotoRequiredException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class CheckInNotPermittedException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

class IdentityCheckInvitationNotActiveException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

/** An integration refused the check-in; apiError is an IntegrationApiError. */
class IntegrationRequestRejectedException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

/** An integration could not be reached. */
class IntegrationRequestFailedException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)

/** The server's message, whichever kind of error body carried it. */
val ApiError.message: String?
    get() = when (this) {
        is StandardApiError -> message
        is IntegrationApiError -> message
    }
