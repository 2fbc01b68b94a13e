package co.qualerex.api

import okhttp3.HttpUrl
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The host's approval calls.
 */
interface ApprovalsService {
    /** The visitor passes waiting for this host's approval. */
    @GET
    suspend fun pendingApprovals(@Url url: HttpUrl): List<Map<String, Any?>>

    /** Whether approvals are enabled for this user (a host at some site). */
    @GET("approvals/enabled")
    suspend fun approvalsEnabled(): ApprovalEnabledApiResponse

    /** The visitor passes this host approves, pending and past. */
    @GET("approvals/passes")
    suspend fun passes(): List<ApprovalDataType.CorePass>

    /** The permits this host approves, pending and past. */
    @GET("approvals/permits")
    suspend fun permits(): List<ApprovalDataType.Permit>

    @GET("approvals/passes/{passId}")
    suspend fun pass(@Path("passId") passId: String): ApprovalDataType.CorePass

    @POST("approvals/{passId}/approve")
    suspend fun approve(@Path("passId") passId: String)

    @POST("approvals/{passId}/decline")
    suspend fun decline(@Path("passId") passId: String)

    @POST("approvals/{passId}/checkout")
    suspend fun checkOut(@Path("passId") passId: String)

    /** A message from the host to the pass's visitor. */
    @POST("approvals/{passId}/message")
    suspend fun sendMessage(@Path("passId") passId: String, @Body request: DirectMessageRequest)
}

data class DirectMessageRequest(val message: String)
