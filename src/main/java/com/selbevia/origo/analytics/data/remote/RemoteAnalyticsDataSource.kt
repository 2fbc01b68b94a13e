/*
 * Sends analytics requests to the configured backend and reduces every outcome to a status code
 * plus body text. Each public method picks a path and a body and hands them to call, which adds
 * the app id and API key headers and runs the request on the calling thread.
 */
package com.selbevia.origo.analytics.data.remote

import com.selbevia.origo.analytics.presentation.MelConfig
import data.AnalyticsRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** [AnalyticsRepository] over the client [AnalyticsRemoteClient] builds for [config]; status -1: no answer. */
class RemoteAnalyticsDataSource(private val config: MelConfig) : AnalyticsRepository {
    private val json = "application/json; charset=utf-8".toMediaType()

    private fun call(path: String, body: String?): ResponseStatus {
        val request = Request.Builder()
            .url(config.getEndpointConfig().baseUrl.trimEnd('/') + path)
            .header("X-App-Id", config.getAppId())
            .header("X-Api-Key", config.getApiKey())
            .apply { if (body != null) post(body.toRequestBody(json)) }
            .build()
        return try {
            // create is called for every request. use closes the response once the body has been
            // read into the status.
            AnalyticsRemoteClient.create(config).client.newCall(request).execute().use {
                ResponseStatus(it.code, it.body?.string())
            }
        } catch (e: Exception) { // no answer, also after the retries
            ResponseStatus(-1, e.message)
        }
    }

    override fun fetchStatus(events: String) = call("/events", events)

    override fun fetchRegistration(requestId: String) =
        call("/registrations", JSONObject().put("invitationCode", requestId).toString())

    override fun authenticate(id: String, secret: String) =
        call("/auth", JSONObject().put("id", id).put("secret", secret).toString())
}
