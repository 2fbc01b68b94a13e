/*
 * Reports a pass-not-found API error, supplying its message as a string resource id.
 */
package co.qualerex.api

import app.res.ResourceIds

class PassNotFoundException(apiError: ApiError, cause: Throwable) : ApiException(apiError, cause) {
    override val messageRes: Int? get() = ResourceIds.pass_not_found_exception_text
}
