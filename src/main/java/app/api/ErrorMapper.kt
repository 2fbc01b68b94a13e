/*
 * Turns failed Retrofit calls into typed exceptions by reading the server's error body. mapError
 * takes an HttpException with a 4xx status and converts its error body to ApiError using the
 * Retrofit instance's own converter. It then walks errorMatchers in order, and the first matcher
 * whose status range and error code both fit builds the specific exception, with the original
 * HttpException as its cause. A readable 4xx body that no matcher claims becomes a generic
 * ApiException. Everything else comes back unchanged, including non-HTTP failures, 5xx responses
 * and missing or unreadable bodies.
 */
package app.api

import co.qualerex.api.AccessControlMultipleBadgesFoundException
import co.qualerex.api.AccessControlResourceNotFoundException
import co.qualerex.api.ApiError
import co.qualerex.api.ApiException
import co.qualerex.api.CannotDeleteTeamOwnerException
import co.qualerex.api.CheckInNotPermittedException
import co.qualerex.api.DeviceAttestationInvalidException
import co.qualerex.api.DeviceAttestationRequiredException
import co.qualerex.api.DeviceIdException
import co.qualerex.api.FormPrefillNotFoundException
import co.qualerex.api.FormResponseException
import co.qualerex.api.HostNotFoundException
import co.qualerex.api.IdentityCheckInvitationNotActiveException
import co.qualerex.api.IdentityCheckRejectedException
import co.qualerex.api.IdentityTokenExpiredException
import co.qualerex.api.IncorrectLoginDetailsException
import co.qualerex.api.IncorrectOldPasswordException
import co.qualerex.api.IntegrationRequestFailedException
import co.qualerex.api.IntegrationRequestRejectedException
import co.qualerex.api.InvalidCredentialRequestedTime
import co.qualerex.api.InvitationNotActiveException
import co.qualerex.api.InvitationNotFoundException
import co.qualerex.api.InvitationNotStartedException
import co.qualerex.api.PassAlreadyExistsException
import co.qualerex.api.PassNotFoundException
import co.qualerex.api.PhotoRequiredException
import co.qualerex.api.RefreshTokenInvalidException
import co.qualerex.api.ScanSignOutRequiredException
import co.qualerex.api.ScheduleCapacityExceededException
import co.qualerex.api.SiteNotFoundException
import co.qualerex.api.TokenExpiredException
import co.qualerex.api.TokenInvalidException
import co.qualerex.api.TooManyRequestsException
import co.qualerex.api.UserAlreadyExistsException
import co.qualerex.api.UserAlreadyVerifiedException
import co.qualerex.api.UserEmailVerificationRequiredException
import co.qualerex.api.UserMobileVerificationRequiredException
import co.qualerex.api.UserNotFoundException
import co.qualerex.api.VerifyTokenInvalidException
import co.qualerex.api.ValidationException
import java.io.IOException
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

object ErrorMapper {
    /**
     * Ordered table of error-code to exception-factory pairs, scanned top to bottom by mapError,
     * so the first hit wins. Several codes may share one exception type; for example, both
     * EMAIL_TAKEN and USER_ALREADY_EXISTS yield UserAlreadyExistsException. A code absent from
     * this list falls through to the generic ApiException.
     */
    private val errorMatchers = listOf(
        matcherFor("INCORRECT_LOGIN_DETAILS", ::IncorrectLoginDetailsException),
        matcherFor("TOO_MANY_REQUESTS", ::TooManyRequestsException),
        matcherFor("DEVICEID_ERROR", ::DeviceIdException),
        matcherFor("TOKEN_INVALID_ERROR", ::TokenInvalidException),
        matcherFor("REFRESH_TOKEN_INVALID", ::RefreshTokenInvalidException),
        matcherFor("VALIDATION_ERROR", ::ValidationException),
        matcherFor("FORM_RESPONSES_VALIDATION_ERROR", ::FormResponseException),
        matcherFor("FORM_RESPONSES_INVALID_ERROR", ::FormResponseException),
        matcherFor("FROM_PREFILL_NOT_FOUND", ::FormPrefillNotFoundException),
        matcherFor("INTEGRATION_REQUEST_FAILED", ::IntegrationRequestFailedException),
        matcherFor("INTEGRATION_REQUEST_REJECTED", ::IntegrationRequestRejectedException),
        matcherFor("IDENTITY_CHECK_REJECTED", ::IdentityCheckRejectedException),
        matcherFor("IDENTITY_CHECK_INVITATION_NOT_ACTIVE_ERROR", ::IdentityCheckInvitationNotActiveException),
        matcherFor("INVITATION_NOT_STARTED", ::InvitationNotStartedException),
        matcherFor("INVITATION_NOT_FOUND", ::InvitationNotFoundException),
        matcherFor("INVITATION_NOT_ACTIVE_ERROR", ::InvitationNotActiveException),
        matcherFor("IDENTITY_TOKEN_EXPIRED", ::IdentityTokenExpiredException),
        matcherFor("VERIFY_TOKEN_INVALID", ::VerifyTokenInvalidException),
        matcherFor("USER_ALREADY_VERIFIED", ::UserAlreadyVerifiedException),
        matcherFor("TOKEN_EXPIRED_ERROR", ::TokenExpiredException),
        matcherFor("SCAN_SIGNOUT_REQUIRED", ::ScanSignOutRequiredException),
        matcherFor("USER_MOBILE_VERIFICATION_REQUIRED", ::UserMobileVerificationRequiredException),
        matcherFor("USER_EMAIL_VERIFICATION_REQUIRED", ::UserEmailVerificationRequiredException),
        matcherFor("USER_ALREADY_EXISTS", ::UserAlreadyExistsException),
        matcherFor("EMAIL_TAKEN", ::UserAlreadyExistsException),
        matcherFor("USER_NOT_FOUND", ::UserNotFoundException),
        matcherFor("PHOTO_REQUIRED", ::PhotoRequiredException),
        matcherFor("SITE_NOT_FOUND", ::SiteNotFoundException),
        matcherFor("HOST_NOT_FOUND", ::HostNotFoundException),
        matcherFor("PASS_NOT_FOUND", ::PassNotFoundException),
        matcherFor("PASS_ALREADY_EXISTS", ::PassAlreadyExistsException),
        matcherFor("ACCESS_CONTROL_RESOURCE_NOT_FOUND", ::AccessControlResourceNotFoundException),
        matcherFor("ACCESS_CONTROL_MULTIPLE_BADGES_FOUND", ::AccessControlMultipleBadgesFoundException),
        matcherFor("INVALID_CREDENTIAL_REQUESTED_TIME", ::InvalidCredentialRequestedTime),
        matcherFor("INCORRECT_OLD_PASSWORD", ::IncorrectOldPasswordException),
        matcherFor("CANNOT_DELETE_TEAM_OWNER", ::CannotDeleteTeamOwnerException),
        matcherFor("DEVICE_ATTESTATION_REQUIRED", ::DeviceAttestationRequiredException),
        matcherFor("DEVICE_ATTESTATION_INVALID", ::DeviceAttestationInvalidException),
        matcherFor("SITE_CAPACITY_EXCEEDED", ::ScheduleCapacityExceededException),
        matcherFor("CHECK_IN_NOT_PERMITTED", ::CheckInNotPermittedException),
    )

    /**
     * Fixes the status window for every table entry, so all codes match only on client errors. The
     * factory receives the parsed ApiError and the original throwable.
     */
    private fun matcherFor(
        errorCode: String,
        factory: (apiError: ApiError, cause: Throwable) -> Throwable
    ): (statusCode: Int, apiError: ApiError, cause: Throwable) -> Throwable? {
        // Only 4xx responses are mapped
        return createMatcher(
            400..499,
            errorCode,
            factory
        )
    }
    
    /**
     * Builds a matcher as a function value that captures range, errorCode and factory in a
     * closure.
     */
    private fun createMatcher(
        range: IntRange,
        errorCode: String,
        factory: (apiError: ApiError, cause: Throwable) -> Throwable
    ): (statusCode: Int, apiError: ApiError, cause: Throwable) -> Throwable? {
        // Local class implementing the three-argument function type, so callers can invoke an
        // instance directly as matcher(code, error, cause).
        class ErrorCodeMatcher : (Int, ApiError, Throwable) -> Throwable? {
            fun matches(statusCode: Int, apiError: ApiError, cause: Throwable): Throwable? {
                // Both tests must pass. For example, status 404 with errorCode USER_NOT_FOUND
                // builds a UserNotFoundException, while 500 with the same code yields null, and so
                // does 404 with a differently cased code, because the comparison is exact string
                // equality.
                return if (statusCode in range && errorCode == apiError.errorCode) {
                    factory(apiError, cause)
                } else {
                    null
                }
            }

            /**
             * Function-call entry point that delegates to matches, so both give the same result.
             */
            override fun invoke(statusCode: Int, apiError: ApiError, cause: Throwable): Throwable? {
                return matches(statusCode, apiError, cause)
            }
        }
        return ErrorCodeMatcher()
    }

    private fun isClientError(response: Response<*>): Boolean {
        // Integer division keeps only the hundreds digit: 404 / 100 is 4, while 399 gives 3 and
        // 500 gives 5.
        return response.code() / 100 == 4
    }

    /**
     * Returns a Throwable for the caller to throw or report rather than throwing it, and it may be
     * the same instance it was given.
     */
    fun mapError(retrofit: Retrofit, throwable: Throwable): Throwable {
        if (throwable is HttpException) {
            val response = throwable.response()
            val errorBody = response?.errorBody()

            // All three conditions are needed before reading: response can be null, only 4xx is
            // decoded here, and without an error body there is nothing to convert.
            if (response != null && isClientError(response) && errorBody != null) {
                return try {
                    // Uses whatever converter the Retrofit instance was built with, so the
                    // ApiError format follows the app's configured serialization. The empty array
                    // passes no annotations to the converter lookup.
                    val converter = retrofit.responseBodyConverter<ApiError>(
                        ApiError::class.java,
                        emptyArray()
                    )

                    // A null conversion result means no ApiError could be made, so the raw
                    // HttpException is returned rather than a generic ApiException. Reading the
                    // body consumes it, so it cannot be read again afterwards.
                    val apiError = converter.convert(errorBody) ?: return throwable

                    // throwable.code() is the same status checked above, so every matcher sees a
                    // 4xx value.
                    for (matcher in errorMatchers) {
                        val mappedException = matcher(throwable.code(), apiError, throwable)
                        if (mappedException != null) {
                            return mappedException
                        }
                    }

                    // Reached when the body decoded but no table entry matched its code; the
                    // ApiError is still kept for callers.
                    ApiException(apiError, throwable)
                } catch (e: IOException) {
                    // Only an IOException from conversion is caught, and the original error is
                    // returned in its place; other exceptions from the converter are not caught
                    // here.
                    throwable
                }
            }
        }
        // Non-HTTP failures such as network errors, and HTTP errors that fail the checks above,
        // pass through untouched.
        return throwable
    }
}
