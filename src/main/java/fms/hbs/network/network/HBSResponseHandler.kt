package fms.hbs.network.network

import fms.hbs.network.model.ErrorCode
import fms.hbs.network.model.ErrorMessages
import fms.hbs.network.model.HBErrorResp
import fms.hbs.network.model.HBSErrorType
import retrofit2.Response

internal object HBSResponseHandler {
    /**
     * Exactly one side of the returned pair is non-null: the body on success, otherwise an
     * HBErrorResp. Its code is response.code(), except in unknown(), which uses
     * ErrorCode.HTTP_EXCEPTION.code.
     */
    private fun <T : Any> verify(response: Response<T>): Pair<T?, HBErrorResp?> {
        fun empty(): Pair<T?, HBErrorResp?> {
            return Pair(
                null,
                HBErrorResp(
                    errorType = HBSErrorType.NO_DATA,
                    errorMessage = ErrorMessages.NO_DATA.rawValue,
                    statusCode = response.code()
                )
            )
        }

        fun unauthorized(): Pair<T?, HBErrorResp?> {
            return Pair(
                null,
                HBErrorResp(
                    errorType = HBSErrorType.UNAUTHORIZED,
                    errorMessage = ErrorMessages.UNAUTHORIZED.rawValue,
                    statusCode = response.code()
                )
            )
        }

        fun badRequest(message: String): Pair<T?, HBErrorResp?> {
            return Pair(
                null,
                HBErrorResp(
                    errorType = HBSErrorType.BAD_REQUEST,
                    errorMessage = message,
                    statusCode = response.code()
                )
            )
        }

        fun serverError(message: String): Pair<T?, HBErrorResp?> {
            return Pair(
                null,
                HBErrorResp(
                    errorType = HBSErrorType.SERVER_ERROR,
                    errorMessage = message,
                    statusCode = response.code()
                )
            )
        }

        fun unknown(message: String): Pair<T?, HBErrorResp?> {
            return Pair(
                null,
                HBErrorResp(
                    errorType = HBSErrorType.UNKNOWN,
                    errorMessage = message,
                    statusCode = ErrorCode.HTTP_EXCEPTION.code
                )
            )
        }

        // 204 is reported as missing data, like a successful response without a body
        return when (response.code()) {
            in 200..203, in 205..299 -> {
                // A 2xx value other than 204 whose response.body() is null is reported as NO_DATA,
                // not as success.
                if (response.body() == null) {
                    empty()
                } else {
                    Pair(response.body(), null)
                }
            }

            204 -> empty()
            401 -> unauthorized()
            // 401 is excluded from these ranges so that it maps to UNAUTHORIZED with a fixed
            // message. All other 4xx values carry response.message() as their message.
            400, in 402..499 -> badRequest(response.message())
            in 500..599 -> serverError(response.message())
            else -> unknown(response.message())
        }
    }

    /**
     * Delegates to verify unchanged.
     */
    fun <T : Any> parseResponse(response: Response<T>): Pair<T?, HBErrorResp?> {
        return verify(response)
    }
}
