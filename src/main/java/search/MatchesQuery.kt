package search

import co.qualerex.rollcall.service.PassData

/** Whether the pass holder's name, site or visitor type contains [query]; a blank query matches every pass. */
fun PassData.matchesQuery(query: String): Boolean =
    query.isBlank() || listOf("$firstName $lastName", siteName, visitorTypeName).any { it.contains(query, ignoreCase = true) }
