/*
 * Declares the Retrofit calls on the logged-in user's account, mobile number, notifications,
 * photo, devices and the company lookup, plus the small JSON bodies they use. Calls typed
 * Response<Unit> hand back the raw response, so Retrofit does not throw on a non-2xx status and
 * the caller must check isSuccessful itself. The calls that decode a body (me, companies,
 * deviceStatus) throw HttpException on an error status instead.
 */
package app.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Multipart
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The logged-in user's account calls; made on the authenticated client, which adds the Bearer
 * header.
 */
interface AccountApi {
    /**
     * Decodes into UserResponse; firstName, lastName, company, mobile and photo are nullable,
     * while the two verified flags are required.
     */
    @GET("users/me")
    suspend fun me(): UserResponse

    @POST("auth/logout")
    suspend fun logout(): Response<Unit>

    @POST("users/me/password")
    suspend fun changePassword(@Body request: ChangePasswordBody): Response<Unit>

    @DELETE("users/me")
    suspend fun deleteAccount(): Response<Unit>

    @PUT("users/me")
    suspend fun updatePersonalDetails(@Body request: co.qualerex.identity.UpdatePersonalDetailsRequest): Response<Unit>

    @POST("users/me/mobile")
    suspend fun updateMobile(@Body request: MobileBody): Response<Unit>

    @POST("users/me/mobile/code")
    suspend fun sendMobileCode(): Response<Unit>

    @POST("users/me/mobile/verify")
    suspend fun verifyMobile(@Body request: CodeBody): Response<Unit>

    @POST("users/me/email/verify")
    suspend fun sendVerificationEmail(): Response<Unit>

    @PUT("users/me/notifications")
    suspend fun updateNotifications(@Body request: co.qualerex.identity.NotificationSettingsUpdate): Response<Unit>

    /**
     * Same verb and path as updateNotifications; only the body type differs, so the JSON sent is
     * the only thing that tells the two updates apart.
     */
    @PUT("users/me/notifications")
    suspend fun updateNotificationMethods(@Body request: co.qualerex.identity.NotificationSettingsRequest): Response<Unit>

    /**
     * Multipart call with the photo as its single part; the caller builds that part, including its
     * name, file name and media type.
     */
    @Multipart
    @POST("users/me/photo")
    suspend fun uploadPhoto(@Part photo: okhttp3.MultipartBody.Part): Response<Unit>

    @DELETE("users/me/photo")
    suspend fun deletePhoto(): Response<Unit>

    /**
     * The query text is URL-encoded into the "query" parameter, and the reply is decoded as a
     * plain list of strings.
     */
    @GET("companies")
    suspend fun companies(@Query("query") query: String): List<String>

    @GET("devices/{id}")
    suspend fun deviceStatus(@Path("id") deviceId: String): DeviceStatusResponse

    /**
     * The device id is path-encoded into the URL, and the code travels in the JSON body as
     * {"code": ...}.
     */
    @POST("devices/{id}/verify")
    suspend fun verifyDevice(@Path("id") deviceId: String, @Body request: CodeBody): Response<Unit>

    data class UserResponse(
        val id: String,
        val email: String,
        val firstName: String?,
        val lastName: String?,
        val company: String?,
        val mobile: String?,
        val photo: String?,
        val emailVerified: Boolean,
        val mobileVerified: Boolean,
        val notifications: Map<String, Boolean>? = null,
        val documents: List<DocumentResponse>? = null,
    )

    /** One of the user's documents: category "insurance" or "photoId"; side FRONT or BACK for a photo ID. */
    data class DocumentResponse(
        val category: String,
        val fileId: String,
        val fileType: co.qualerex.api.FileType,
        val expiryDate: java.time.OffsetDateTime,
        val approved: Boolean,
        val side: String? = null,
    )

    data class ChangePasswordBody(val currentPassword: String, val newPassword: String)

    data class DeviceStatusResponse(val verified: Boolean)

    data class CodeBody(val code: String)

    data class MobileBody(val mobile: String)
}
