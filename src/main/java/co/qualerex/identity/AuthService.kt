/*
 * Declares the authentication contract: a stream of auth states plus suspend calls for login,
 * sign-up, sign-out, password change and device verification, with sealed types for their
 * outcomes. Every user flow here is derived from observeState, so an implementation supplies only
 * the state stream and the suspend calls. Callers can watch the user by collecting any of the user
 * flows.
 */
package co.qualerex.identity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import okhttp3.HttpUrl

interface AuthService {
    val observeState: Flow<AuthState>
    /**
     * Maps LoggedIn to its user and Unknown or LoggedOut to null. distinctUntilChanged then drops
     * repeats, so a token-only change with an equal user, or LoggedOut after Unknown, emits
     * nothing.
     */
    val observeUser: Flow<CurrentUser?>
        get() = observeState.map { state ->
            when (state) {
                is AuthState.LoggedIn -> state.user
                else -> null
            }
        }.distinctUntilChanged()

    suspend fun start()
    suspend fun stop()

    /** Same as observeUser. */
    fun currentUser(): Flow<CurrentUser?> = observeUser

    /**
     * Returns observeUser unchanged, as userProfile below does.
     */
    fun userFlow(): Flow<CurrentUser?> = observeUser

    val userProfile: Flow<CurrentUser?>
        get() = observeUser

    // Login Flow
    suspend fun beginLogin(request: ResetRequest): LoginStep
    suspend fun signIn(request: ResetRequest)
    /**
     * Of the login calls, only this one reports its outcome as a value. The others return Unit.
     */
    suspend fun signInWithCredentials(credentials: EmailCredentials): AuthResult
    suspend fun signInWithSaml(token: SamlToken)
    suspend fun signOut()

    /**
     * Delegates to signOut by default, so an override of signOut also changes logout.
     */
    suspend fun logout() = signOut()

    // Sign-up
    suspend fun signUp(registration: Registration): SignUpResult

    sealed interface SignUpResult {
        object Success : SignUpResult
        data class Failure(val error: SignUpError) : SignUpResult {
            sealed interface SignUpError {
                /** An account with this email exists already. */
                object Conflict : SignUpError
                object Network : SignUpError
                object Server : SignUpError
                object Other : SignUpError
            }
        }
    }

    /** Reads the logged-in user again, after the profile was changed elsewhere. */
    suspend fun refreshUser()

    sealed interface AuthResult {
        object Success : AuthResult
        object Rejected : AuthResult
    }

    /**
     * The result of beginLogin: either Password, or Sso carrying the HttpUrl to redirect to.
     */
    sealed class LoginStep {
        object Password : LoginStep()
        data class Sso(val redirectUrl: HttpUrl) : LoginStep()
    }

    // Passwords
    suspend fun changePassword(request: PasswordChangeRequest)

    // Devices
    suspend fun verifyDevice(request: DeviceCheckRequest): DeviceStatus
    /**
     * Answers with Success, or with a Failure whose reason is Invalid, Expired, TooManyAttempts or
     * Other.
     */
    suspend fun submitVerification(request: VerificationRequest): SubmitResult

    sealed class DeviceStatus {
        object Verified : DeviceStatus()
        object Unverified : DeviceStatus()
    }

    sealed interface SubmitResult {
        object Success : SubmitResult
        data class Failure(val reason: FailureReason) : SubmitResult {
            sealed interface FailureReason {
                object Invalid : FailureReason
                object Expired : FailureReason
                object TooManyAttempts : FailureReason
                object Other : FailureReason
            }
        }
    }
}
