package co.qualerex.checkin

import co.qualerex.api.FormResponses
import okhttp3.HttpUrl
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/** The form service: answers given ahead of a visit, and the files that answers point at. */
interface FormApi {
    @GET("forms/prefill/{organisationId}/{formId}/{visitId}")
    suspend fun prefillResponses(
        @Path("organisationId") organisationId: String,
        @Path("formId") formId: String,
        @Path("visitId") visitId: String,
    ): FormResponses

    @Multipart
    @POST("forms/files")
    suspend fun uploadFile(@Part file: MultipartBody.Part): UploadedFile

    /** Where the uploaded file now is. */
    data class UploadedFile(val file: HttpUrl)
}
