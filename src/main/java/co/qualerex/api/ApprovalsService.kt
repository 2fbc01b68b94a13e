package co.qualerex.api

import okhttp3.HttpUrl
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The host's approval calls.
 */
interface ApprovalsService {
    /** The visitor passes waiting for this host's approval. */
    @GET
    suspend fun pendingApprovals(@Url url: HttpUrl): List<Map<String, Any?>>
}
