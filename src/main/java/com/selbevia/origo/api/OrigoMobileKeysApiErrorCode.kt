/*
 * Maps an HTTP status to an error code, with each REST call supplying the status it counts as
 * success.
 */
package com.selbevia.origo.api

/** Outcome of an SDK REST call, mapped from its HTTP status (-1: no response). */
enum class OrigoMobileKeysApiErrorCode {
    NO_ERROR,
    NETWORK_ERROR,
    INVALID_REQUEST,
    UNAUTHORIZED,
    NOT_FOUND,
    SERVER_ERROR,
    UNKNOWN_ERROR;

    companion object {
        /**
         * The checks run in order. For redeem, 201 gives NO_ERROR, but 200 misses every case and
         * gives UNKNOWN_ERROR. 401 and 403 are matched before the 400..499 range, so 403 gives
         * UNAUTHORIZED and 409 gives INVALID_REQUEST.
         */
        private fun fromStatus(status: Int, success: Int): OrigoMobileKeysApiErrorCode = when {
            status == success -> NO_ERROR
            status == -1 -> NETWORK_ERROR
            status == 401 || status == 403 -> UNAUTHORIZED
            status == 404 -> NOT_FOUND
            status in 400..499 -> INVALID_REQUEST
            status >= 500 -> SERVER_ERROR
            else -> UNKNOWN_ERROR
        }

        @JvmStatic
        fun origoApiErrorCodeForRedeemIssuanceToken(status: Int) = fromStatus(status, 201)

        @JvmStatic
        fun origoApiErrorCodeForReaderPSNs(status: Int) = fromStatus(status, 200)

        @JvmStatic
        fun origoApiErrorCodeForIsAppNameValid(status: Int) = fromStatus(status, 200)
    }
}
