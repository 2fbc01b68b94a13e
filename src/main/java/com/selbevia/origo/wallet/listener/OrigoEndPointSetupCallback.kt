package com.selbevia.origo.wallet.listener

import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse

/** Told when wallet endpoint set-up fails. */
fun interface OrigoEndPointSetupCallback {
    fun onEndpointSetupError(response: OrigoEndpointSetupErrorResponse)
}
