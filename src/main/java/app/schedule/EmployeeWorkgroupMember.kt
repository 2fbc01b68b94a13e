package app.schedule

import okhttp3.HttpUrl

/**
 * Unlike WeekOverview.WorkgroupMember, this keys on employeeId and may carry several sites.
 */
data class EmployeeWorkgroupMember(
    val employeeId: String,
    val userId: String?,
    val firstName: String,
    val lastName: String,
    val photoUrl: HttpUrl?,
    val siteIds: Set<String>,
) {
    // Personal details are masked so they never show up in logs.
    override fun toString(): String =
        "WorkgroupMember(employeeId=$employeeId, userId=$userId, firstName=\u2588\u2588, lastName=\u2588\u2588, photoUrl=\u2588\u2588, siteIds=$siteIds)"
}
