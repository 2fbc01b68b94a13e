package co.qualerex.api.auth

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Retry settings for the token refresh of SINE_POINT devices: up to three retries, waiting one
 * second, then doubling, never more than ten seconds.
 */
internal object TokenRefreshRetry {
    data class RetryConfig(
        val maxRetries: Long,
        val backoffMultiplier: Double,
        val initialDelay: Duration,
        val maxDelay: Duration,
    )

    fun retryConfig(): RetryConfig = RetryConfig(
        maxRetries = 3,
        backoffMultiplier = 2.0,
        initialDelay = 1.seconds,
        maxDelay = 10.seconds,
    )
}
