package co.qualerex.sites

/** The kind of visitor badge a site prints (api.BadgeType). */
enum class BadgeType { LABEL, A6 }
