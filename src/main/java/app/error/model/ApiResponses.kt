package app.error.model

import com.google.gson.JsonObject

// Bodies of the token and provisioning responses, read with Gson under their property names.

/** Error body of the positioning calls: a numeric status code. */
data class ErrorResponse2(val statusCode: Int) {
    fun getCode(): Int = statusCode
}

/** Result of an app name check. */
data class AppNameResponse(val appName: String?, val valid: Boolean)

/** Configuration returned with positioning data. */
data class ProvisioningConfig(val configuration: JsonObject?)

/** Reader PSNs a token gives access to. */
data class ResponseData(val readerPsns: List<String>?)

/** Positioning payload posted by [origo.sds.request.ApiCallSender]. */
class SdsPayload
