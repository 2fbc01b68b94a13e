package events

/** The site an auto check-in notice is about. */
data class AutoCheckInSite(val name: String, val id: String)
