/*
 * Exchanges a refresh token for a new auth and refresh token pair through UserAuthApi. SINE_POINT
 * devices call refreshPointToken with exponential backoff retries taken from TokenRefreshRetry's
 * config, and other devices make a single refreshToken call. A null token or any failure is logged
 * and gives null, so callers see only a Tokens value or null.
 */
package co.qualerex.api.auth

import co.qualerex.api.DeviceIdException
import co.qualerex.api.RefreshTokenInvalidException
import co.qualerex.api.device.DeviceType
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import kotlin.math.pow
import logging.Logger

class UserTokenRefresher(
    private val userAuthApi: UserAuthApi,
    private val deviceType: DeviceType,
) : UserTokenStore.TokenRefresher {
    private val logger: Logger = Logger(UserTokenRefresher::class.java.name)

    override suspend fun refreshToken(token: String?): UserTokenStore.Tokens? {
        if (token == null) return null
        return try {
            // Runs as NonCancellable so that a started refresh is not cancelled halfway
            val response =
                withContext(NonCancellable) {
                    if (deviceType == DeviceType.SINE_POINT) {
                        val config = TokenRefreshRetry.retryConfig()
                        // The first attempt runs with no delay, and its error seeds lastError so
                        // that the loop below handles only retries.
                        var lastError: Throwable =
                            try {
                                return@withContext userAuthApi.refreshPointToken(token)
                            } catch (e: CancellationException) {
                                // Cancellation is rethrown rather than kept as lastError, though
                                // the outer catch still turns it into null.
                                throw e
                            } catch (e: Throwable) {
                                e
                            }

                        // Gives up to maxRetries plus one calls in total; a zero or negative
                        // maxRetries leaves only the first call.
                        for (retryAttempt in 0L until config.maxRetries) {
                            // Exponential backoff, exponent capped at 32, delay capped at the configured maximum
                            val backoffFactor = config.backoffMultiplier.pow(retryAttempt.toDouble().coerceAtMost(32.0))
                            // With initialDelay 1s, multiplier 2 and maxDelay 5s, the waits run
                            // 1s, 2s, 4s, 5s, 5s.
                            val delayDuration =
                                (config.initialDelay * backoffFactor).coerceAtMost(config.maxDelay)
                            delay(delayDuration)
                            try {
                                return@withContext userAuthApi.refreshPointToken(token)
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Throwable) {
                                lastError = e
                            }
                        }

                        // Reached only when every attempt failed; the last error goes to the
                        // handlers below.
                        throw lastError
                    } else {
                        userAuthApi.refreshToken(token)
                    }
                }
            UserTokenStore.Tokens(
                authToken = response.authToken,
                refreshToken = response.refreshToken,
            )
        } catch (e: RefreshTokenInvalidException) {
            // Known refresh errors get their own log message, but every failure ends in null.
            logger.i(e, "Invalid refresh token")
            null
        } catch (e: DeviceIdException) {
            logger.i(e, "Invalid device id")
            null
        } catch (e: Throwable) {
            logger.i(e, "Error refreshing auth token")
            null
        }
    }
}
