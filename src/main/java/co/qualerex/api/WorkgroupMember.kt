/*
 * Holds one entry's ids, names, optional photo URL and site ids. userId and photoUrl are the only
 * nullable fields.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import okhttp3.HttpUrl

@JsonClass(generateAdapter = true)
data class WorkgroupMember(
    @Json(name = "employeeId") val employeeId: String,
    @Json(name = "userId") val userId: String?,
    @Json(name = "firstName") val firstName: String,
    @Json(name = "lastName") val lastName: String,
    @Json(name = "photoURL") val photoUrl: HttpUrl?,
    @Json(name = "siteIds") val siteIds: Set<String>,
) {
    /**
     * firstName, lastName and photoUrl are replaced by a fixed placeholder, so the string form
     * shows only the ids and siteIds.
     */
    override fun toString() =
        "WorkgroupMember(employeeId=$employeeId, userId=$userId, firstName=██, lastName=██, " +
            "photoUrl=██, siteIds=$siteIds)"
}
