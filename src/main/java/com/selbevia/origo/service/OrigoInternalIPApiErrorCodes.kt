/*
 * Turns an HTTP status or body status code into one positioning outcome, with server error as the
 * fallback.
 */
package com.selbevia.origo.service

/** Outcome of an internal-positioning call: HTTP status or the body's status code. */
enum class OrigoInternalIPApiErrorCodes(val code: Int) {
    ORIGO_INTERNAL_IP_NO_ERROR(200),
    ORIGO_INTERNAL_IP_NETWORK_ERROR(-1),
    ORIGO_INTERNAL_IP_INVALID_DATE_TIME(-2),
    ORIGO_INTERNAL_IP_PASS_ACTIVE(607),
    ORIGO_INTERNAL_IP_PASS_UPDATED(620),
    ORIGO_INTERNAL_IP_PASS_REVOKED(622),
    ORIGO_INTERNAL_IP_SERVER_ERROR(500);

    companion object {
        /**
         * 200, 201 and 202 all give NO_ERROR and 615 gives PASS_REVOKED; other codes match a
         * constant by value, e.g. -1 gives NETWORK_ERROR, and unmatched ones such as 404 give
         * SERVER_ERROR.
         */
        @JvmStatic
        fun fromCode(code: Int): OrigoInternalIPApiErrorCodes = when (code) {
            200, 201, 202 -> ORIGO_INTERNAL_IP_NO_ERROR
            615 -> ORIGO_INTERNAL_IP_PASS_REVOKED
            else -> entries.firstOrNull { it.code == code } ?: ORIGO_INTERNAL_IP_SERVER_ERROR
        }
    }
}
