/*
 * Fixed texts that LDResponseHandler puts into LDErrorResp.errorMessage for each handled 2xx and
 * 4xx error kind.
 */
package fms.hbs.network.launchdarklyclient.util

enum class ErrorMessages(val rawValue: String) {
    NO_DATA("No data available for this request"), UNAUTHORIZED("Invalid access token"), INVALID_REQUEST(
        "Invalid request body"
    ),
    INVALID_RESOURCE_ID("Invalid project key"), FORBIDDEN("Forbidden"), RATE_LIMITED("Rate Limited")
}
