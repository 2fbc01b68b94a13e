/*
 * Fixed failure texts; callers read the human-readable message from rawValue rather than from the
 * entry name.
 */
package fms.hbs.network.model

enum class ErrorMessages(val rawValue: String) {
    NO_DATA("No data available for this request"),
    UNAUTHORIZED("Unauthorized"),
    INTERNET_ERROR("No network available"),
    UNKNOWN_ERROR("Unknown error"),
    INVALID_SDK_VERSION("Unsupported SDK version"),
    INVALID_APP_TYPE("App Type not set"),
    INVALID_APP_ENV("App Environment is not set")
}
