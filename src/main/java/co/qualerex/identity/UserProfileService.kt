package co.qualerex.identity

/**
 * The logged-in user's account: password, deletion, mobile number and its SMS verification, and
 * the company names sign-up suggests.
 */
interface UserProfileService {
    suspend fun updatePassword(request: ChangePasswordRequest): ChangePasswordResult

    suspend fun deleteAccount(): DeleteAccountResult

    /** Sends an SMS code to the user's mobile. */
    suspend fun sendCode()

    /** True when the code matches the last one sent. */
    suspend fun confirmCode(code: VerificationCode): Boolean

    suspend fun updateMobile(mobile: String)

    suspend fun findCompanies(query: String): List<String>

    suspend fun updatePersonalDetails(request: UpdatePersonalDetailsRequest): UpdateResult

    suspend fun sendVerificationEmail()

    suspend fun updateNotificationSettings(update: NotificationSettingsUpdate)

    suspend fun updateNotificationSettings(request: NotificationSettingsRequest)

    /** Uploads the image at [uri] as the user's photo. */
    suspend fun uploadProfilePhoto(uri: android.net.Uri)

    suspend fun deleteProfilePhoto()

    /** Uploads a document: the insurance or the photo ID, with its expiry date. */
    suspend fun uploadDocument(upload: DocumentUpload)

    /** Downloads an uploaded document's file to a local file. */
    suspend fun downloadDocument(request: DocumentUploadRequest): java.io.File

    /** Carries out a change to the user's documents (a deletion). */
    suspend fun dispatch(action: OnboardingState)
}

sealed interface ChangePasswordResult {
    object Success : ChangePasswordResult
    object IncorrectCurrentPassword : ChangePasswordResult
}

sealed interface DeleteAccountResult {
    object Success : DeleteAccountResult
    object Failure : DeleteAccountResult
}

/** The digits of an SMS verification code. */
data class VerificationCode(val value: String)
