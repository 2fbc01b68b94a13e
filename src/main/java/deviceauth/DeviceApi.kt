package deviceauth

import retrofit2.http.Body
import retrofit2.http.POST

/** Registers this device with the backend, which answers with the id to send as X-Sine-Device-Id. */
interface DeviceApi {
    @POST("devices")
    suspend fun register(@Body request: RegisterRequest): RegisterResponse

    data class RegisterRequest(val platform: String, val model: String)

    data class RegisterResponse(val deviceId: String)
}
