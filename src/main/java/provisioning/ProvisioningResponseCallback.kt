/*
 * Adapts the API client's response callback to the static ProvisioningClient.handleResponse,
 * carrying the client, the optional endpoint set-up callback and the result handler to it.
 */
package provisioning

import app.network.ApiClient
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import okhttp3.Response
import result.ProvisioningResultHandler

/** Hands the endpoint set-up response to [ProvisioningClient.handleResponse]. */
internal class ProvisioningResponseCallback(
    private val client: ProvisioningClient,
    private val callback: OrigoEndPointSetupCallback?,
    private val resultHandler: ProvisioningResultHandler
) : ApiClient.ResponseCallback {
    /**
     * The status code and response are passed on. The message is dropped, and the callback may be
     * null.
     */
    override fun onResult(statusCode: Int, response: Response?, message: String?) =
        ProvisioningClient.handleResponse(client, callback, resultHandler, statusCode, response)
}
