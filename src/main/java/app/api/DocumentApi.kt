package app.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming

/**
 * The logged-in user's documents, one per category ("insurance", "photoId"). The upload body is
 * made by DocumentUploadConverterFactory; the user's documents are listed with the user.
 */
interface DocumentApi {
    @POST("users/me/documents/{category}")
    suspend fun upload(@Path("category") category: String, @Body upload: DocumentUpload): Response<Unit>

    @Streaming
    @GET("users/me/documents/{category}/{fileId}")
    suspend fun download(@Path("category") category: String, @Path("fileId") fileId: String): ResponseBody

    @DELETE("users/me/documents/{category}")
    suspend fun delete(@Path("category") category: String): Response<Unit>
}
