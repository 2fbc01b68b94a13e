package co.qualerex.api.auth

import app.api.ApiErrorConverter
import okhttp3.Interceptor
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import logging.Logger
import okhttp3.Response

class TokenRefreshInterceptor(
    private val apiErrorConverter: ApiErrorConverter,
    private val userTokenStore: UserTokenStore,
) : Interceptor {
    private val logger: Logger = Logger(TokenRefreshInterceptor::class.java.name)
    /**
     * Serialises refreshes across concurrent requests that get 498.
     */
    private val refreshMutex = Mutex()

    override fun intercept(chain: Interceptor.Chain): Response {
        val res = chain.proceed(chain.request())
        when (res.code) {
            401 -> {
                // Parse the body of the invalid auth response, to see if it must be logged out
                val invalidAuthError = apiErrorConverter.convert(res.peekBody(2L shl 13))
                // Clear auth tokens if we get a 401 response with a TOKEN_INVALID_ERROR or USER_NOT_FOUND error code
                // for the current token (a reply to a request sent before a login must not log it out)
                if (invalidAuthError != null && (invalidAuthError.errorCode == "TOKEN_INVALID_ERROR" || invalidAuthError.errorCode == "USER_NOT_FOUND") &&
                    extractBearerToken(res) == userTokenStore.getAuthToken()) {
                    // Other error codes or an unparsable body keep the tokens, and the 401
                    // response is still returned.
                    runBlocking { userTokenStore.clearTokens() }
                }
            }
            498 -> {
                logger.g("Got TOKEN_EXPIRED status code")
                // To avoid trying to refresh the tokens multiple times if multiple concurrent requests fail, we take the auth
                // request for the invalidTokenResponse and check if it matches the current token
                val requestAuthToken: String = extractBearerToken(res) ?: return res
                refreshTokenIfMatches(requestAuthToken)

                // Closing the response to avoid leaking resources
                res.close()

                // Retry the request with the new refreshed auth token
                return chain.proceed(chain.request())
            }
        }
        // Any other value passes through untouched.
        return res
    }

    /**
     * For "Bearer abc" this returns "abc". A missing request, a missing header or another scheme
     * gives null, and the 498 is then returned without a refresh.
     */
    private fun extractBearerToken(res: Response): String? {
        // The network response carries the request as sent, with the header the network
        // interceptor added; a cached response has none.
        val req = res.networkResponse?.request ?: return null
        val authHeader = req.header("Authorization") ?: return null
        if (!authHeader.startsWith(BEARER_PREFIX)) return null
        return authHeader.substring(BEARER_PREFIX.length)
    }

    private fun refreshTokenIfMatches(token: String) {
        // runBlocking holds the calling thread until the refresh finishes.
        runBlocking {
            refreshMutex.lock()
            try {
                // A waiter whose token was already replaced skips the refresh and only retries.
                if (token == userTokenStore.getAuthToken()) {
                    userTokenStore.refreshTokens()
                }
            } finally {
                refreshMutex.unlock()
            }
        }
    }

    private companion object {
        const val BEARER_PREFIX = "Bearer "
    }
}
