/*
 * Performs HTTP requests for native code and returns each outcome as a native ApiResponse pointer.
 * submitHttp blocks the calling thread on the shared OkHttp client. It maps an invalid URL, a
 * status outside 200 to 299, a thrown exception or a success to the matching response. The native
 * service handle is created during construction, after the client.
 */
package com.brabevel.core.connectivity

import android.webkit.URLUtil
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import okhttp3.OkHttpClient
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

@JniAccess(
    method = ["submitHttp"],
    source = ["NetworkServiceWrapper.h"]
)
class NetworkService {
    companion object {
        private val JSON: MediaType = "application/json; charset=utf-8".toMediaType()

        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    val executor: Executor = Executors.newSingleThreadExecutor()

    /**
     * All requests share this client, and each of connect, read and write may wait up to 180
     * seconds, so one stalled call can block its caller for minutes.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(180, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .followRedirects(true)
        .readTimeout(180, TimeUnit.SECONDS)
        .writeTimeout(180, TimeUnit.SECONDS)
        .build()

    private fun create0(): CppSharedPtr = multiplatform.NativeCore.call("NetworkService.create0") as CppSharedPtr

    @JniAccess(
        method = ["submitHttp"],
        source = ["NetworkServiceWrapper.h"]
    )
    fun submitHttp(url: String, method: Int = 0, data: String, headers: Map<String, String> = emptyMap()): CppSharedPtr {
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            val message = "Not a valid https url: $url".also { Plog.e(it) }
            // Invalid URLs report code 0, exceptions the default -1 and failed responses their
            // HTTP status, so the three cases carry distinct codes.
            return ApiResponse(error = message, debugError = message, errorCode = 0).cppSharedPtr
        }

        return try {
            // Whitespace-only data counts as blank, so it sends no body rather than an empty JSON
            // one.
            val requestBody = if (data.isBlank()) null else data.toRequestBody(JSON)
            val request = Request.Builder()
                .url(url)
                .method(HttpMethodNames.get(method), requestBody)
                .of(headers)
                .build()

            val timeStarted = System.currentTimeMillis()
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                Plog.e("Network request failed: ${response.message} code: ${response.code} for url: $url")
                // Closing releases the unread body; message and code stay readable afterwards for
                // the failure response.
                response.close()
                return ApiResponse(error = response.message, errorCode = response.code).cppSharedPtr
            }
            val contentEncoding = response.headers["Content-Encoding"]
            // Gzip bodies are inflated manually; anything else falls back to the plain body string
            val body = contentEncoding?.let {
                if (it.equals("gzip", true)) {
                    GZIPInputStream(response.body?.byteStream()).use { stream ->
                        String(stream.readBytes(), Charsets.UTF_8)
                    }
                } else {
                    response.body?.string()
                }
            } ?: response.body?.string() ?: ""
            val timeFinished = System.currentTimeMillis()
            val timeDifference = timeFinished - timeStarted
            Plog.v("Network request completed in ${timeDifference}ms for content encoding: $contentEncoding with code: ${response.code} url: $url")
            ApiResponse(body, response.code).cppSharedPtr
        } catch (e: Throwable) {
            Plog.e("Network request failed: $e for url: $url")
            ApiResponse(error = e.message ?: "unknown").cppSharedPtr
        }
    }

    val cppSharedPtr: CppSharedPtr = create0()

    private fun Request.Builder.of(headers: Map<String, String>?): Request.Builder = apply {
        headers?.forEach { (key, value) ->
            addHeader(key, value)
        }
    }

}
