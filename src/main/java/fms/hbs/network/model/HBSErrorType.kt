/*
 * Eight categories used to classify failures, from missing data to SDK version.
 */
package fms.hbs.network.model

enum class HBSErrorType {
    NO_DATA,
    INVALID_RESPONSE,
    UNAUTHORIZED,
    BAD_REQUEST,
    SERVER_ERROR,
    INTERNET_ERROR,
    UNKNOWN,
    INVALID_SDK_VERSION
}
