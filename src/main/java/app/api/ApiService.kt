package app.api

import co.qualerex.api.Invitation
import retrofit2.http.GET

/** The user's invitations to sites. */
interface ApiService {
    @GET("invitations/me")
    suspend fun getInvitations(): List<Invitation>
}
