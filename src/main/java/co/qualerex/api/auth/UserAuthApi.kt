package co.qualerex.api.auth

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The user-token endpoints of the identity backend. Both refresh calls exchange a refresh token
 * for a new pair.
 */
interface UserAuthApi {
    @POST("auth/token/refresh")
    suspend fun refreshToken(@Body token: RefreshRequest): TokensResponse

    @POST("auth/token/point/refresh")
    suspend fun refreshPointToken(@Body token: RefreshRequest): TokensResponse

    data class RefreshRequest(val refreshToken: String)

    data class TokensResponse(val authToken: String?, val refreshToken: String?)
}

suspend fun UserAuthApi.refreshToken(token: String): UserAuthApi.TokensResponse =
    refreshToken(UserAuthApi.RefreshRequest(token))

suspend fun UserAuthApi.refreshPointToken(token: String): UserAuthApi.TokensResponse =
    refreshPointToken(UserAuthApi.RefreshRequest(token))
