/*
 * Holds one visitor pass as shown in a roll call, with its site, visitor type and an accounted
 * flag. toString masks the name, photo, email and mobile values, so logging a pass prints no
 * personal details.
 */
package co.qualerex.rollcall.service

import okhttp3.HttpUrl

data class PassData(
    val id: String,
    val firstName: String,
    val lastName: String,
    val photoUrl: HttpUrl?,
    val email: String?,
    val mobile: String?,
    val siteId: String,
    val siteName: String,
    val visitorTypeName: String,
    val isAccounted: Boolean
) {
    override fun toString(): String {
        // Personal fields are redacted
        return "Pass(id=$id, firstName=██, lastName=██, photoUrl=██, email=██, mobile=██, " +
                "siteId=$siteId, siteName=$siteName, visitorTypeName=$visitorTypeName, " +
                "isAccounted=$isAccounted)"
    }
}
