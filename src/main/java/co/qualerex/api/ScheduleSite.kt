package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import okhttp3.HttpUrl

/** A site a team member can book, and whether its daily capacity is enforced. */
@JsonClass(generateAdapter = true)
data class ScheduleSite(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "logos") val logos: Logos,
    @Json(name = "capacityEnforced") val isCapacityEnforced: Boolean,
) {
    @JsonClass(generateAdapter = true)
    data class Logos(@Json(name = "squareLogo") val squareLogo: HttpUrl?)
}
