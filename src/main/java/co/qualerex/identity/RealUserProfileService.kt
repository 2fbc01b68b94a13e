package co.qualerex.identity

import app.api.AccountApi
import app.api.ApiErrorConverter
import co.qualerex.api.IncorrectOldPasswordException
import co.qualerex.api.auth.UserTokenStore
import retrofit2.HttpException
import retrofit2.Response

/** UserProfileService over the account endpoints. A deleted account's tokens are cleared. */
class RealUserProfileService(
    private val accountApi: AccountApi,
    private val tokenStore: UserTokenStore,
    private val apiErrorConverter: ApiErrorConverter,
) : UserProfileService {
    override suspend fun updatePassword(request: ChangePasswordRequest): ChangePasswordResult {
        val response = try {
            accountApi.changePassword(AccountApi.ChangePasswordBody(request.currentPassword, request.newPassword))
        } catch (e: IncorrectOldPasswordException) {
            return ChangePasswordResult.IncorrectCurrentPassword
        }
        if (response.isSuccessful) return ChangePasswordResult.Success
        if (errorCode(response) == "INCORRECT_OLD_PASSWORD") return ChangePasswordResult.IncorrectCurrentPassword
        throw HttpException(response)
    }

    override suspend fun deleteAccount(): DeleteAccountResult {
        if (!accountApi.deleteAccount().isSuccessful) return DeleteAccountResult.Failure
        tokenStore.clearTokens()
        return DeleteAccountResult.Success
    }

    override suspend fun sendCode() = check(accountApi.sendMobileCode())

    override suspend fun confirmCode(code: VerificationCode): Boolean {
        val response = accountApi.verifyMobile(AccountApi.CodeBody(code.value))
        if (response.isSuccessful) return true
        if (errorCode(response) == "VERIFY_TOKEN_INVALID") return false
        throw HttpException(response)
    }

    override suspend fun updateMobile(mobile: String) = check(accountApi.updateMobile(AccountApi.MobileBody(mobile)))

    override suspend fun findCompanies(query: String): List<String> = accountApi.companies(query)

    override suspend fun sendVerificationEmail() = check(accountApi.sendVerificationEmail())

    override suspend fun updateNotificationSettings(update: NotificationSettingsUpdate) =
        check(accountApi.updateNotifications(update))

    private fun errorCode(response: Response<*>) =
        response.errorBody()?.let { apiErrorConverter.convert(it) }?.errorCode

    private fun check(response: Response<Unit>) {
        if (!response.isSuccessful) throw HttpException(response)
    }
}
