/*
 * Adds a device id header to requests passing through the chain, and retries once with a
 * force-refreshed id when the server answers 401 with a DEVICEID_ERROR code. Each try is an
 * Attempt that holds the id fetch result and the response it produced. intercept picks which
 * response to return and closes the first response when it is superseded. It throws when neither
 * fetch produced a response.
 */
package network.auth

import app.api.ApiErrorConverter
import co.qualerex.api.device.DeviceAuthInterceptorException
import okhttp3.Interceptor
import kotlinx.coroutines.runBlocking
import logging.Logger
import okhttp3.Response

internal class DeviceAuthInterceptor(
    private val deviceIdStore: DeviceIdStore,
    private val apiErrorConverter: ApiErrorConverter,
) : Interceptor {

    private val logger = Logger(DeviceAuthInterceptor::class.java.name)

    private fun fetchDeviceIdAttempt(
        chain: Interceptor.Chain,
        forceRefresh: Boolean = false
    ): Attempt {
        // runBlocking runs the suspending store call on the OkHttp thread, and runCatching keeps a
        // fetch failure as a Result, so the second attempt still runs and the error can be
        // rethrown later.
        val deviceIdResult = runBlocking { runCatching { deviceIdStore.fetchDeviceId(forceRefresh) } }
        val currentDeviceId = deviceIdResult.getOrNull()

        return if (currentDeviceId == null) {
            Attempt(deviceIdResult, null)
        } else {
            Attempt(deviceIdResult, proceedWithDeviceId(chain, currentDeviceId))
        }
    }

    private fun proceedWithDeviceId(
        chain: Interceptor.Chain,
        value: String
    ) = chain.proceed(
        chain
            .request()
            .newBuilder()
            .header("X-Sine-Device-Id", value)
            .build()
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        val firstAttempt = fetchDeviceIdAttempt(chain)
        // The first response is returned unchanged unless it is a 401 whose body reports
        // DEVICEID_ERROR.
        firstAttempt.responseIfValid?.let { return it }

        // The second try forces a fresh id; if its response wins, the first must be closed to
        // release its connection.
        val secondAttempt = fetchDeviceIdAttempt(chain, true)
        secondAttempt.responseIfValid?.let {
            firstAttempt.closeResponse()
            return it
        }

        // Here the second response is either absent or also a DEVICEID_ERROR; a flagged second
        // response is still preferred over the first.
        secondAttempt.response?.let {
            firstAttempt.closeResponse()
            return it
        }

        // Reached only when the second fetch failed, so the first response is returned even if it
        // is flagged.
        firstAttempt.response?.let { return it }

        throw DeviceAuthInterceptorException(
            secondAttempt.result.exceptionOrNull()
                ?: firstAttempt.result.exceptionOrNull()
                ?: return proceedWithDeviceId(chain, "")
        )
    }

    private inner class Attempt(val result: Result<String>, val response: Response?) {
        /**
         * Lazy, so the body is peeked and parsed at most once per attempt, although both
         * hasDeviceIdError and responseIfValid read it.
         */
        private val deviceIdErrorCheck: Lazy<Boolean> = lazy {
            response != null && isDeviceIdError(response)
        }

        val hasDeviceIdError: Boolean
            get() = deviceIdErrorCheck.value

        val responseIfValid: Response?
            get() = if (hasDeviceIdError) null else response

        fun closeResponse() = response?.close()

        private fun isDeviceIdError(response: Response): Boolean {
            if (response.code != 401) {
                return false
            }

            return try {
                // peekBody buffers up to 16384 bytes without consuming the body, so the caller can
                // still read the full response afterwards.
                apiErrorConverter.convert(response.peekBody(16384L))
                    ?.errorCode == "DEVICEID_ERROR"
            } catch (e: Throwable) {
                logger.log(e, "Error parsing API error response")
                false
            }
        }

        override fun toString(): String {
            return "result=$result, response=$response"
        }
    }
}
