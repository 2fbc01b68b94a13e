package flows

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.retry

private const val RETRY_DELAY_MS = 5_000L

/** Collects the flow again, after a pause, when it fails with an error [shouldRetry] accepts. */
fun <T> Flow<T>.retryOnError(shouldRetry: suspend (Throwable) -> Boolean): Flow<T> =
    retry { cause -> shouldRetry(cause).also { if (it) delay(RETRY_DELAY_MS) } }
