/*
 * Turns a Retrofit Response into a pair of body and LDErrorResp in which exactly one side is
 * non-null. The error kind is chosen from the HTTP status code, and parseResponse only forwards to
 * verify.
 */
package fms.hbs.network.launchdarklyclient.util

import retrofit2.Response

object LDResponseHandler {
    /**
     * Checks run from single codes to broad ranges: 401, 403, 404 and 429 must be tested before
     * the 400 and 402..499 range, or they would all be reported as INVALID_REQUEST.
     */
    private fun <T> verify(response: Response<T>): Pair<T?, LDErrorResp?> {
        val code = response.code()
        // 2XX
        if (code in 200..203 || code in 205..299) {
            // A 2xx other than 204 still counts as no data when the body is null; a 200 with a
            // null body gives (null, NO_DATA with statusCode 200).
            return if (response.body() == null) {
                Pair<T?, LDErrorResp?>(null,
                    LDErrorResp(
                        LDErrorType.NO_DATA, ErrorMessages.NO_DATA.rawValue,
                        code
                    )
                )
            } else Pair<T?, LDErrorResp?>(response.body(), null)
        }
        // 204 is handled on its own and always reports NO_DATA, whatever body() returns.
        if (code == 204) {
            return Pair<T?, LDErrorResp?>(null,
                LDErrorResp(
                    LDErrorType.NO_DATA, ErrorMessages.NO_DATA.rawValue,
                    code
                )
            )
        }

        // 4XX
        if (code == 401) {
            return Pair<T?, LDErrorResp?>(null,
                LDErrorResp(
                    LDErrorType.UNAUTHORIZED,
                    ErrorMessages.UNAUTHORIZED.rawValue, code
                )
            )
        }
        if (code == 403) {
            return Pair<T?, LDErrorResp?>(null,
                LDErrorResp(
                    LDErrorType.FORBIDDEN,
                    ErrorMessages.FORBIDDEN.rawValue, code
                )
            )
        }
        if (code == 404) {
            return Pair<T?, LDErrorResp?>(null,
                LDErrorResp(
                    LDErrorType.INVALID_RESOURCE_ID,
                    ErrorMessages.INVALID_RESOURCE_ID.rawValue, code
                )
            )
        }
        if (code == 429) {
            return Pair<T?, LDErrorResp?>(null,
                LDErrorResp(
                    LDErrorType.RATE_LIMITED,
                    ErrorMessages.RATE_LIMITED.rawValue, code
                )
            )
        }
        // Remaining 4xx codes, such as 405 or 422, land here.
        if (code == 400 || code in 402..499) {
            return Pair<T?, LDErrorResp?>(null,
                LDErrorResp(
                    LDErrorType.INVALID_REQUEST,
                    ErrorMessages.INVALID_REQUEST.rawValue, code
                )
            )
        }

        // 5XX
        return if (code in 500..599) {
            // Server errors keep the reason phrase from response.message() instead of a fixed
            // text. Any status outside 200..599 gets UNKNOWN with statusCode -1 from ErrorCode
            // rather than the real code.
            Pair<T?, LDErrorResp?>(null,
                LDErrorResp(
                    LDErrorType.SERVER_ERROR,
                    response.message(), code
                )
            )
        } else Pair<T?, LDErrorResp?>(
            null,
            LDErrorResp(
                LDErrorType.UNKNOWN,
                response.message(), ErrorCode.HTTP_EXCEPTION.code
            )
        )
    }

    /**
     * This will return response or error, you can use any one of them and ignore other.
     *
     * @param response Retrofit response object.
     * @param <T>                   type of response.
     * @return the pair object, one value can be null either first value or second value
     */
    fun <T> parseResponse(response: Response<T>): Pair<T?, LDErrorResp?> {
        // Callers destructure the pair and act on whichever side is non-null.
        return verify(response)
    }
}
