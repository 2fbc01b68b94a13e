/*
 * Builds the exception message in the form "type: message (statusCode)".
 */
package co.qualerex.healthybuilding

import fms.hbs.network.model.HBErrorResp

class ErrorResponseException(error: HBErrorResp) : RuntimeException(
    "${error.errorType}: ${error.errorMessage} (${error.statusCode})"
)
