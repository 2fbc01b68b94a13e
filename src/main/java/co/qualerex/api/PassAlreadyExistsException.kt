package co.qualerex.api

/**
 * The user already holds a pass for the site.
 */
class PassAlreadyExistsException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause)
