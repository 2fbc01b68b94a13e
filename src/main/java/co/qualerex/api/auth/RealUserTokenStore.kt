package co.qualerex.api.auth

import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps the user's auth and refresh tokens in the given preferences (the secure ones in the app).
 * A refresh that gives no tokens clears them, which logs the user out.
 */
class RealUserTokenStore(
    private val preferences: SharedPreferences,
    private val refresher: UserTokenStore.TokenRefresher,
) : UserTokenStore {
    private val authToken = MutableStateFlow(preferences.getString(KEY_AUTH, null))

    override suspend fun saveTokens(authToken: String?, refreshToken: String?) {
        preferences.edit()
            .putString(KEY_AUTH, authToken)
            .putString(KEY_REFRESH, refreshToken)
            .apply()
        this.authToken.value = authToken
    }

    override fun getAuthToken(): String? = authToken.value

    override fun getAuthTokenFlow(): Flow<String?> = authToken.asStateFlow()

    override suspend fun refreshTokens() {
        val tokens = refresher.refreshToken(preferences.getString(KEY_REFRESH, null))
        if (tokens?.authToken == null) {
            clearTokens()
        } else {
            saveTokens(tokens.authToken, tokens.refreshToken)
        }
    }

    override suspend fun clearTokens() = saveTokens(null, null)

    private companion object {
        const val KEY_AUTH = "authToken"
        const val KEY_REFRESH = "refreshToken"
    }
}
