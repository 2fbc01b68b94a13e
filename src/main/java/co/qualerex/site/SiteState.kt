package co.qualerex.site

/**
 * What the user set for one site, as the auto check-in and check-out rules read it: the site, and
 * whether the user chose auto check-in (null: never chosen) and auto check-out there.
 */
data class SiteState(
    val siteName: String?,
    val autoCheckInAlways: Boolean?,
    val autoCheckOutAlways: Boolean,
)
