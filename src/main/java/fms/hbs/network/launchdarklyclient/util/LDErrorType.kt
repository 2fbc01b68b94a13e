/*
 * Error kinds that LDResponseHandler picks by HTTP status, with UNKNOWN for statuses outside
 * 200..599.
 */
package fms.hbs.network.launchdarklyclient.util

enum class LDErrorType {
    NO_DATA,
    UNAUTHORIZED,
    INVALID_REQUEST,
    INVALID_RESOURCE_ID,
    FORBIDDEN,
    RATE_LIMITED,
    SERVER_ERROR,
    UNKNOWN
}
