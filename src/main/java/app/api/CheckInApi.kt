/*
 * Declares the check-in endpoints. A caller reads a site's requirements, runs an identity check
 * for itself or for a host, then checks in, and the check-in returns the resulting Pass. All paths
 * are relative, so they resolve against the base URL set by CheckInApiFactory, whose call adapter
 * also turns 4xx error codes into typed exceptions.
 */
package app.api

import co.qualerex.api.CheckInMeRequest
import co.qualerex.api.CheckInRequirements
import co.qualerex.api.HostCheckInRequest
import co.qualerex.api.IdentityCheckHostRequest
import co.qualerex.api.IdentityCheckMeRequest
import co.qualerex.api.IdentityCheckResponse
import co.qualerex.api.InvitationCheckInMeRequest
import co.qualerex.api.Pass
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The two-step check-in calls: an identity check hands out a token, and the check-in that sends it
 * back creates the pass.
 */
interface CheckInApi {
    @GET("sites/{siteId}/check-in-requirements")
    suspend fun getRequirements(@Path("siteId") siteId: String): CheckInRequirements

    @POST("sites/{siteId}/identity-check/me")
    suspend fun identityCheckMe(
        @Path("siteId") siteId: String,
        @Body request: IdentityCheckMeRequest,
    ): IdentityCheckResponse

    @POST("passes/me")
    suspend fun checkInMe(@Body request: CheckInMeRequest): Pass

    @POST("sites/{siteId}/identity-check/host")
    suspend fun identityCheckHost(
        @Path("siteId") siteId: String,
        @Body request: IdentityCheckHostRequest,
    ): IdentityCheckResponse

    @POST("passes/host")
    suspend fun checkInHost(@Body request: HostCheckInRequest): Pass

    /**
     * An invitation check-in is keyed by the invitation id in the path rather than by a site, and
     * it returns the Pass like the other check-ins.
     */
    @POST("invitations/{invitationId}/check-in")
    suspend fun checkInInvitation(
        @Path("invitationId") invitationId: String,
        @Body body: InvitationCheckInMeRequest,
    ): Pass
}
