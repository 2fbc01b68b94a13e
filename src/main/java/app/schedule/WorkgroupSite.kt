package app.schedule

import okhttp3.HttpUrl

/**
 * Unlike WeekOverview.Site, this holds no teamId or capacity.
 */
data class WorkgroupSite(val id: String, val name: String, val address: String, val logoUrl: HttpUrl?) {
    // The address is masked so it never shows up in logs.
    override fun toString(): String = "WorkgroupSite(id=$id, name=$name, address=\u2588\u2588, logoUrl=$logoUrl)"
}
