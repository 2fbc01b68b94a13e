package rules

/** A scheduling rule of a team; [value] holds what the rule allows. */
sealed interface Rule<T> {
    val value: T

    /** At most [SiteLimit.count] days a week at the site [SiteLimit.siteId]. */
    data class MaxAttendance(override val value: SiteLimit) : Rule<SiteLimit>
}

data class SiteLimit(val siteId: String, val count: Int)

/** A rule that a week's schedule breaks. */
sealed interface Violation {
    data class MaxAttendance(val value: SiteLimit) : Violation
}
