package co.qualerex.api

/** The kind of badge a site prints for its visitors. */
enum class BadgeType { LABEL, A6 }
