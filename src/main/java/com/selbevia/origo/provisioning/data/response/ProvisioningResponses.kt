/*
 * Response shapes read back from provisioning calls: a success body whose wallet and positioning
 * parts stay raw JsonObjects, an error body with status message and sub-status, and a setup-error
 * wrapper around a SetupStatus.
 */
package com.selbevia.origo.provisioning.data.response

import com.google.gson.JsonObject
import com.selbevia.origo.provisioning.OrigoProvisioning

// Response bodies, read with Gson under their property names.

data class OrigoProvisionResponse(val provisioningData: ProvisioningData?) {
    data class ProvisioningData(val googleWallet: JsonObject?, val origoPositioningResponse: JsonObject?)
}

data class ResponseHeader(val statusMessage: String?, val subStatusCode: String?)

data class OrigoProvisionErrorResponse(val responseHeader: ResponseHeader?)

data class OrigoEndpointSetupErrorResponse(val status: OrigoProvisioning.SetupStatus)
