package co.qualerex.api

import app.res.ResourceIds

/**
 * Pairs the API error with the title and message resource ids for the case where the pass already
 * exists.
 */
class PassAlreadyExistsException(apiError: ApiError, cause: Throwable) : ApiException(
    apiError, cause, ResourceIds.passAlreadyExistsTitle, ResourceIds.passAlreadyExistsMessage)
