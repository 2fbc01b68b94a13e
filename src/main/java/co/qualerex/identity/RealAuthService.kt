/*
 * Tracks who is logged in and runs the account's login, sign-up, device verification, password and
 * sign-out calls. start launches one collector on the stored token flow. Each token, login,
 * refreshUser or sign-out passes through updateState, which publishes LoggedOut for no token, or
 * reads the user and publishes LoggedIn. Error codes in failed responses are mapped to the result
 * types callers get.
 */
package co.qualerex.identity

import app.api.AccountApi
import app.api.ApiErrorConverter
import co.qualerex.api.IncorrectLoginDetailsException
import co.qualerex.api.auth.UserAuthApi
import co.qualerex.api.auth.UserTokenStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import network.auth.DeviceIdStore
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.HttpException
import java.io.IOException

/**
 * AuthService over the identity backend. The state follows the stored user token: no token is
 * LoggedOut, a token is LoggedIn once the user it belongs to has been read.
 */
class RealAuthService(
    private val userAuthApi: UserAuthApi,
    private val accountApi: AccountApi,
    private val tokenStore: UserTokenStore,
    private val deviceIdStore: DeviceIdStore,
    private val apiErrorConverter: ApiErrorConverter,
    private val scope: CoroutineScope,
) : AuthService {
    /**
     * Stays Unknown until the first token has been handled.
     */
    private val state = MutableStateFlow<AuthState>(AuthState.Unknown)
    private var job: Job? = null

    override val observeState: Flow<AuthState> = state.asStateFlow()

    override suspend fun start() {
        // A running collector makes start do nothing; stop clears the job so start can launch
        // again.
        if (job != null) return
        job = scope.launch {
            // collectLatest cancels an unfinished updateState when a newer token arrives.
            tokenStore.getAuthTokenFlow().collectLatest { token ->
                try {
                    updateState(token)
                } catch (e: IOException) {
                    // The state stays as it is until the next token or refreshUser().
                } catch (e: HttpException) {
                    // The state stays as it is until the next token or refreshUser().
                }
            }
        }
    }

    override suspend fun stop() {
        job?.cancel()
        job = null
    }

    /**
     * Unlike in the collector, network and HTTP failures here reach the caller.
     */
    override suspend fun refreshUser() = updateState(tokenStore.getAuthToken())

    private suspend fun updateState(token: String?) {
        // The device id is read even for the logged-out state, since both states carry it; a
        // missing token needs no other network call.
        val deviceId = deviceIdStore.fetchDeviceId(false)
        if (token == null) {
            state.value = AuthState.LoggedOut(deviceId)
            return
        }
        val user = accountApi.me()
        // A token cleared while the user was read leaves the state to the next emission.
        if (tokenStore.getAuthToken() == token) {
            state.value = AuthState.LoggedIn(user.toCurrentUser(), deviceId, token)
        }
    }

    override suspend fun beginLogin(request: ResetRequest): AuthService.LoginStep {
        val response = userAuthApi.strategy(UserAuthApi.EmailRequest(request.asString))
        // Only the strategy "sso" leads to SSO, and it needs a redirect URL: a null or malformed
        // one throws IllegalArgumentException. Any other strategy means a password login.
        return when (response.strategy) {
            "sso" -> AuthService.LoginStep.Sso(requireNotNull(response.redirectUrl).toHttpUrl())
            else -> AuthService.LoginStep.Password
        }
    }

    /** Asks the backend to mail a password-reset link to the address. */
    override suspend fun signIn(request: ResetRequest) {
        val response = userAuthApi.resetPassword(UserAuthApi.EmailRequest(request.asString))
        // Any non-2xx answer throws HttpException.
        if (!response.isSuccessful) throw HttpException(response)
    }

    override suspend fun signInWithCredentials(credentials: EmailCredentials): AuthService.AuthResult {
        // Bad credentials show either as IncorrectLoginDetailsException or as the code
        // INCORRECT_LOGIN_DETAILS in an HttpException body; other HTTP and network errors
        // propagate.
        val tokens = try {
            userAuthApi.login(UserAuthApi.LoginRequest(credentials.email.asString, credentials.password.asString))
        } catch (e: IncorrectLoginDetailsException) {
            return AuthService.AuthResult.Rejected
        } catch (e: HttpException) {
            val code = e.response()?.errorBody()?.let { apiErrorConverter.convert(it) }?.errorCode
            if (code == "INCORRECT_LOGIN_DETAILS") return AuthService.AuthResult.Rejected
            throw e
        }
        saveAndLoad(tokens)
        return AuthService.AuthResult.Success
    }

    override suspend fun signInWithSaml(token: SamlToken) {
        saveAndLoad(userAuthApi.loginWithSso(UserAuthApi.SsoRequest(token.asString)))
    }

    private suspend fun saveAndLoad(tokens: UserAuthApi.TokensResponse) {
        // Tokens must be saved before updateState, since it publishes LoggedIn only when the
        // stored token equals this one.
        tokenStore.saveTokens(tokens.authToken, tokens.refreshToken)
        updateState(tokens.authToken)
    }

    override suspend fun signUp(registration: Registration): AuthService.SignUpResult {
        val response = try {
            with(registration) {
                userAuthApi.signUp(UserAuthApi.SignUpRequest(firstName, lastName, email, phone, company, password))
            }
        } catch (e: IOException) {
            return AuthService.SignUpResult.Failure(AuthService.SignUpResult.Failure.SignUpError.Network)
        }
        // A non-2xx answer comes back as a response here; for example, 409 gives Conflict, 503
        // gives Server and 400 gives Other.
        val error = when {
            response.isSuccessful -> return AuthService.SignUpResult.Success
            response.code() == 409 -> AuthService.SignUpResult.Failure.SignUpError.Conflict
            response.code() >= 500 -> AuthService.SignUpResult.Failure.SignUpError.Server
            else -> AuthService.SignUpResult.Failure.SignUpError.Other
        }
        return AuthService.SignUpResult.Failure(error)
    }

    override suspend fun signOut() {
        try {
            accountApi.logout()
        } finally {
            // Runs even when logout fails, so tokens are cleared and LoggedOut is published before
            // that exception propagates.
            tokenStore.clearTokens()
            updateState(null)
        }
    }

    override suspend fun changePassword(request: PasswordChangeRequest) {
        val response = accountApi.changePassword(
            AccountApi.ChangePasswordBody(request.currentPassword, request.newPassword),
        )
        if (!response.isSuccessful) throw HttpException(response)
    }

    override suspend fun verifyDevice(request: DeviceCheckRequest): AuthService.DeviceStatus =
        if (accountApi.deviceStatus(request.deviceId).verified) {
            AuthService.DeviceStatus.Verified
        } else {
            AuthService.DeviceStatus.Unverified
        }

    override suspend fun submitVerification(request: VerificationRequest): AuthService.SubmitResult {
        val response = accountApi.verifyDevice(request.deviceId, AccountApi.CodeBody(request.code))
        if (response.isSuccessful) return AuthService.SubmitResult.Success
        // With no error body or an unknown code, the reason is Other.
        val code = response.errorBody()?.let { apiErrorConverter.convert(it) }?.errorCode
        val reason = when (code) {
            "VERIFY_TOKEN_INVALID" -> AuthService.SubmitResult.Failure.FailureReason.Invalid
            "VERIFY_TOKEN_EXPIRED" -> AuthService.SubmitResult.Failure.FailureReason.Expired
            "TOO_MANY_REQUESTS" -> AuthService.SubmitResult.Failure.FailureReason.TooManyAttempts
            else -> AuthService.SubmitResult.Failure.FailureReason.Other
        }
        return AuthService.SubmitResult.Failure(reason)
    }

    private fun AccountApi.UserResponse.toCurrentUser() = CurrentUser(
        id = id,
        email = email,
        firstName = firstName,
        lastName = lastName,
        company = company,
        mobile = mobile,
        photo = photo,
        isEmailVerified = emailVerified,
        isMobileVerified = mobileVerified,
        notificationSettings = notifications?.let {
            // sms is on only for an explicit true, while push and email are off only for an
            // explicit false; a missing map gives the same defaults.
            NotificationSettings(sms = it["sms"] == true, push = it["push"] != false, email = it["email"] != false)
        } ?: NotificationSettings(),
        documents = documents.orEmpty().mapNotNull { it.toDocument() },
    )

    private fun AccountApi.DocumentResponse.toDocument(): Latitude? {
        val type = when (fileType) {
            co.qualerex.api.FileType.PDF -> Latitude.FileType.Pdf
            co.qualerex.api.FileType.IMAGE -> Latitude.FileType.Image
        }
        val expiry = expiryDate.toInstant()
        // Any side other than "BACK", null included, counts as the front.
        return when (category) {
            "insurance" -> Latitude.InsuranceRecord(fileId, type, expiry, approved)
            "photoId" -> Latitude.PhotoIdRecord(fileId, type, expiry, approved,
                if (side == "BACK") Latitude.PhotoIdRecord.PhotoSide.Back else Latitude.PhotoIdRecord.PhotoSide.Front)
            else -> null
        }
    }
}
