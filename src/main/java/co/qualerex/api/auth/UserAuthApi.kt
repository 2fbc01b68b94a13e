package co.qualerex.api.auth

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The identity backend's calls made before a user token exists: login, SSO, sign-up, password
 * reset and the token refreshes, which exchange a refresh token for a new pair. Served on the
 * client without the user auth interceptors.
 */
interface UserAuthApi {
    @POST("auth/token/refresh")
    suspend fun refreshToken(@Body token: RefreshRequest): TokensResponse

    @POST("auth/token/point/refresh")
    suspend fun refreshPointToken(@Body token: RefreshRequest): TokensResponse

    @POST("auth/strategy")
    suspend fun strategy(@Body request: EmailRequest): StrategyResponse

    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): TokensResponse

    @POST("auth/sso")
    suspend fun loginWithSso(@Body request: SsoRequest): TokensResponse

    @POST("auth/password/reset")
    suspend fun resetPassword(@Body request: EmailRequest): Response<Unit>

    @POST("auth/signup")
    suspend fun signUp(@Body request: SignUpRequest): Response<Unit>

    data class SignUpRequest(
        val firstName: String,
        val lastName: String,
        val email: String,
        val mobile: String,
        val company: String,
        val password: String,
    )

    data class RefreshRequest(val refreshToken: String)

    data class TokensResponse(val authToken: String?, val refreshToken: String?)

    data class EmailRequest(val email: String)

    /** strategy is "password" or "sso"; an SSO answer carries the page to open. */
    data class StrategyResponse(val strategy: String, val redirectUrl: String?)

    data class LoginRequest(val email: String, val password: String)

    data class SsoRequest(val token: String)
}

suspend fun UserAuthApi.refreshToken(token: String): UserAuthApi.TokensResponse =
    refreshToken(UserAuthApi.RefreshRequest(token))

suspend fun UserAuthApi.refreshPointToken(token: String): UserAuthApi.TokensResponse =
    refreshPointToken(UserAuthApi.RefreshRequest(token))
