package com.selbevia.origo.network.provider

import app.network.ApiClient
import okhttp3.Response

/** [OrigoDataProvider]'s form of [ApiClient.ResponseCallback]: response first, then status and message. */
interface Callback : ApiClient.ResponseCallback {
    fun onResponse(response: Response?, status: Int, message: String?)

    override fun onResult(statusCode: Int, response: Response?, message: String?) = onResponse(response, statusCode, message)
}
