package fms.hbs.network.network

import fms.hbs.network.model.ErrorCode
import fms.hbs.network.model.ErrorMessages
import fms.hbs.network.model.HBErrorResp
import fms.hbs.network.model.HBSErrorType
import km.k_2
import retrofit2.Response

internal object HBSResponseHandler {
    /**
     * Exactly one side of the returned pair is non-null: the body on success, otherwise an
     * HBErrorResp. Its code is response.b(), except in unknown(), which uses
     * ErrorCode.HTTP_EXCEPTION.code.
     */
    private fun <T : Any> verify(response: Response<T>): k_2<T?, HBErrorResp?> {
        fun empty(): k_2<T?, HBErrorResp?> {
            return k_2(
                null,
                HBErrorResp(
                    type = HBSErrorType.NO_DATA,
                    message = ErrorMessages.NO_DATA.rawValue,
                    code = response.b()
                )
            )
        }

        fun unauthorized(): k_2<T?, HBErrorResp?> {
            return k_2(
                null,
                HBErrorResp(
                    type = HBSErrorType.UNAUTHORIZED,
                    message = ErrorMessages.UNAUTHORIZED.rawValue,
                    code = response.b()
                )
            )
        }

        fun badRequest(message: String): k_2<T?, HBErrorResp?> {
            return k_2(
                null,
                HBErrorResp(
                    type = HBSErrorType.BAD_REQUEST,
                    message = message,
                    code = response.b()
                )
            )
        }

        fun serverError(message: String): k_2<T?, HBErrorResp?> {
            return k_2(
                null,
                HBErrorResp(
                    type = HBSErrorType.SERVER_ERROR,
                    message = message,
                    code = response.b()
                )
            )
        }

        fun unknown(message: String): k_2<T?, HBErrorResp?> {
            return k_2(
                null,
                HBErrorResp(
                    type = HBSErrorType.UNKNOWN,
                    message = message,
                    code = ErrorCode.HTTP_EXCEPTION.code
                )
            )
        }

        // 204 is reported as missing data, like a successful response without a body
        return when (response.b()) {
            in 200..203, in 205..299 -> {
                // A 2xx value other than 204 whose response.a() is null is reported as NO_DATA,
                // not as success.
                if (response.a() == null) {
                    empty()
                } else {
                    k_2(response.a(), null)
                }
            }

            204 -> empty()
            401 -> unauthorized()
            // 401 is excluded from these ranges so that it maps to UNAUTHORIZED with a fixed
            // message. All other 4xx values carry response.f() as their message.
            400, in 402..499 -> badRequest(response.f())
            in 500..599 -> serverError(response.f())
            else -> unknown(response.f())
        }
    }

    /**
     * Delegates to verify unchanged.
     */
    fun <T : Any> parseResponse(response: Response<T>): k_2<T?, HBErrorResp?> {
        return verify(response)
    }
}
