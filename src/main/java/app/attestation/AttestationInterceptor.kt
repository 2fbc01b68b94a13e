/*
 * Adds a device attestation to outgoing HTTP calls whose Retrofit service method carries
 * @Attested. For those calls, the request body is sent to an attestation endpoint (retrying with
 * backoff) to obtain a nonce. AttestationService then verifies that nonce, and its token is added
 * as a header before the request proceeds. Calls without the annotation proceed untouched.
 */
package app.attestation

import app.integrity.AttestationService
import app.retry.RetryPolicy
import co.qualerex.api.attestation.AttestFailedException
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import retrofit2.Invocation
import java.util.concurrent.CancellationException
import kotlin.math.pow

class AttestationInterceptor(
    private val attestationApi: AttestationApi,
    private val attestationService: AttestationService,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Retrofit tags each request with its Invocation, so a request made outside Retrofit, or a
        // method without @Attested, yields null here and passes through unchanged.
        val attestedAnnotation =
            originalRequest.tag(Invocation::class.java)
                ?.method()
                ?.getAnnotation(Attested::class.java)

        val interceptedRequest =
            if (attestedAnnotation != null) {
                val attestation =
                    runBlocking {
                        try {
                            val body = requireNotNull(originalRequest.body) { "@Attested service methods must have a request body" }
                            // The body is sent once to the token endpoint and again with the real
                            // request, so it must be readable twice.
                            if (body.isOneShot()) throw IllegalArgumentException("@Attested service methods cannot have one-shot bodies")

                            val retryPolicy = attestationRetryPolicy
                            val nonce = requestTokenWithRetry(body, retryPolicy)
                            attestationService.verify(nonce)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            throw AttestFailedException(e)
                        }
                    }

                originalRequest.newBuilder()
                    .header("X-Sine-Device-Attestation", attestation.token())
                    .header("X-Sine-Device-Attestation-Provider", "PLAYINTEGRITY")
                    .build()
            } else {
                originalRequest
            }

        return chain.proceed(interceptedRequest)
    }

    // Retries only the token request, with exponential backoff capped at the policy's maximum delay.
    private suspend fun requestTokenWithRetry(body: RequestBody, retryPolicy: RetryPolicy): String {
        var attempt = 0L
        while (true) {
            try {
                return attestationApi.requestToken(body)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // attempt counts earlier failures, so the token call runs at most maxRetries + 1
                // times.
                if (attempt >= retryPolicy.maxRetries) throw e
                // The exponent stops at 32. For example, with factor 2 and attempt 2, the wait is
                // initialDelay times 4.
                val backoff = retryPolicy.initialDelay * retryPolicy.factor.pow(attempt.toDouble().coerceAtMost(32.0))
                delay(backoff.coerceAtMost(retryPolicy.maxDelay))
                attempt++
            }
        }
    }
}
