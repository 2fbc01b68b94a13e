/*
 * Runs the logged-in user's account calls and their document uploads, downloads and deletions.
 * Most calls go through check, which turns any non-2xx response into HttpException; a few map
 * known error codes, read by errorCode, to results instead. The photo and document methods need
 * the nullable collaborators and throw IllegalStateException when the one they use is absent.
 * Document changes end by asking authService, if present, to read the user again.
 */
package co.qualerex.identity

import app.api.AccountApi
import app.api.ApiErrorConverter
import co.qualerex.api.IncorrectOldPasswordException
import co.qualerex.api.auth.UserTokenStore
import android.content.ContentResolver
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import retrofit2.Response

/** UserProfileService over the account endpoints. A deleted account's tokens are cleared. */
class RealUserProfileService(
    private val accountApi: AccountApi,
    private val tokenStore: UserTokenStore,
    private val apiErrorConverter: ApiErrorConverter,
    /** Reads picked photos; null where no photo is uploaded (the onboarding screens). */
    private val contentResolver: ContentResolver? = null,
    /** The document calls; null where no document is handled (the onboarding screens). */
    private val documentApi: app.api.DocumentApi? = null,
    /** Where downloaded documents are written. */
    private val downloadDir: java.io.File? = null,
    /** Reads the user again after a document change, so its document list is current. */
    private val authService: AuthService? = null,
) : UserProfileService {
    override suspend fun updatePassword(request: ChangePasswordRequest): ChangePasswordResult {
        // A wrong current password shows either as IncorrectOldPasswordException or as the code
        // INCORRECT_OLD_PASSWORD in a failing response; other failures throw HttpException.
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
        // Tokens are cleared only after a successful delete; a failing answer leaves them and
        // returns Failure instead of throwing.
        if (!accountApi.deleteAccount().isSuccessful) return DeleteAccountResult.Failure
        tokenStore.clearTokens()
        return DeleteAccountResult.Success
    }

    override suspend fun sendCode() = check(accountApi.sendMobileCode())

    override suspend fun confirmCode(code: VerificationCode): Boolean {
        val response = accountApi.verifyMobile(AccountApi.CodeBody(code.value))
        if (response.isSuccessful) return true
        // Only an invalid code gives false; a failing answer with any other error code throws.
        if (errorCode(response) == "VERIFY_TOKEN_INVALID") return false
        throw HttpException(response)
    }

    override suspend fun updateMobile(mobile: String) = check(accountApi.updateMobile(AccountApi.MobileBody(mobile)))

    override suspend fun findCompanies(query: String): List<String> = accountApi.companies(query)

    /** A 4xx answer (such as an email address in use) is a failure; others throw. */
    override suspend fun updatePersonalDetails(request: UpdatePersonalDetailsRequest): UpdateResult {
        val response = accountApi.updatePersonalDetails(request)
        if (response.isSuccessful) return UpdateResult.Success
        if (response.code() in 400..499) return UpdateResult.Failure
        throw HttpException(response)
    }

    override suspend fun sendVerificationEmail() = check(accountApi.sendVerificationEmail())

    override suspend fun updateNotificationSettings(update: NotificationSettingsUpdate) =
        check(accountApi.updateNotifications(update))

    override suspend fun updateNotificationSettings(request: NotificationSettingsRequest) =
        check(accountApi.updateNotificationMethods(request))

    override suspend fun uploadProfilePhoto(uri: Uri) {
        val resolver = checkNotNull(contentResolver) { "No content resolver to read the photo" }
        // The type comes from the resolver, else is guessed from the file name, else is
        // application/octet-stream; a URI ending in photo.png with no resolver type is sent as
        // image/png.
        val type = (resolver.getType(uri) ?: java.net.URLConnection.guessContentTypeFromName(uri.lastPathSegment)
            ?: "application/octet-stream").toMediaType()
        // The whole file is read into memory on the IO dispatcher, and a null stream from the
        // resolver throws NullPointerException.
        val bytes = withContext(Dispatchers.IO) { resolver.openInputStream(uri)!!.use { it.readBytes() } }
        check(accountApi.uploadPhoto(MultipartBody.Part.createFormData("photo", "photo", bytes.toRequestBody(type))))
    }

    override suspend fun deleteProfilePhoto() = check(accountApi.deletePhoto())

    override suspend fun uploadDocument(upload: DocumentUpload) {
        val resolver = checkNotNull(contentResolver) { "No content resolver to read the document" }
        val type = (resolver.getType(upload.uri) ?: java.net.URLConnection.guessContentTypeFromName(upload.uri.lastPathSegment)
            ?: "application/octet-stream").toMediaType()
        // Insurance sends no document type, and both photo ID formats share the category photoId.
        val (category, documentType) = when (upload.format) {
            DocumentUpload.Format.Insurance -> "insurance" to null
            DocumentUpload.Format.PhotoId.Passport -> "photoId" to co.qualerex.api.DocumentType.PASSPORT
            DocumentUpload.Format.PhotoId.NationalId -> "photoId" to co.qualerex.api.DocumentType.NATIONAL_ID
        }
        // The expiry is sent as an offset date-time in UTC.
        check(checkNotNull(documentApi).upload(category,
            app.api.DocumentUpload(upload.uri, type, upload.expiry.atOffset(java.time.ZoneOffset.UTC), documentType)))
        // Reached only after a successful upload, since check throws first; with no authService,
        // the user's document list is not read again.
        authService?.refreshUser()
    }

    override suspend fun downloadDocument(request: DocumentUploadRequest): java.io.File {
        val category = when (request.kind) {
            DocumentUploadRequest.DocumentKind.InsuranceKind -> "insurance"
            DocumentUploadRequest.DocumentKind.PhotoIdKind -> "photoId"
        }
        val extension = when (request.fileKind) {
            DocumentUploadRequest.FileKind.ImageKind -> "img"
            DocumentUploadRequest.FileKind.PdfKind -> "pdf"
        }
        // The download request is made before switching to the IO dispatcher, where the body is
        // streamed into the file.
        val body = checkNotNull(documentApi).download(category, request.fileId)
        return withContext(Dispatchers.IO) {
            // Example: an insurance PDF with fileId f1 is written to document-insurance-f1.pdf.
            // Images get the extension img, and an existing file of that name is overwritten.
            val file = java.io.File(checkNotNull(downloadDir), "document-$category-${request.fileId}.$extension")
            body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            file
        }
    }

    override suspend fun dispatch(action: OnboardingState) {
        val category = when (action) {
            OnboardingState.DeleteInsurance -> "insurance"
            OnboardingState.DeletePhotoId -> "photoId"
        }
        // Only the category is sent, with no file id.
        check(checkNotNull(documentApi).delete(category))
        authService?.refreshUser()
    }

    /**
     * Null when the response has no error body.
     */
    private fun errorCode(response: Response<*>) =
        response.errorBody()?.let { apiErrorConverter.convert(it) }?.errorCode

    private fun check(response: Response<Unit>) {
        if (!response.isSuccessful) throw HttpException(response)
    }
}
