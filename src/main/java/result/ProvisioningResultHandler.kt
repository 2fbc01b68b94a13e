package result

import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse

/** Receives a successful endpoint set-up for its target. */
fun interface ProvisioningResultHandler {
    fun onProvisioned(target: OrigoMobileKeys.Target, response: OrigoProvisionResponse)
}
