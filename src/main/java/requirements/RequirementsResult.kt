package requirements

/** The check-out rules that apply to the user's sites: where auto check-out is enforced, where it is off, and whether it is blocked everywhere. */
data class RequirementsResult(
    val alwaysCheckOutSites: Set<String>,
    val neverCheckOutSites: Set<String>,
    val isCheckOutBlocked: Boolean,
)
