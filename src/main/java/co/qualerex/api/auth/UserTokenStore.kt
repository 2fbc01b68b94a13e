/*
 * Contract for holding the auth and refresh tokens, with synchronous and Flow reads of the auth
 * token and suspending save, refresh and clear operations.
 */
package co.qualerex.api.auth

import kotlinx.coroutines.flow.Flow

interface UserTokenStore {
    suspend fun saveTokens(
        authToken: String?,
        refreshToken: String?,
    )

    fun getAuthToken(): String?

    fun getAuthTokenFlow(): Flow<String?>

    suspend fun refreshTokens()

    suspend fun clearTokens()

    interface TokenRefresher {
        suspend fun refreshToken(token: String?): Tokens?
    }

    data class Tokens(
        val authToken: String?,
        val refreshToken: String?,
    )
}
