package model

import co.qualerex.domain.VisitorTypeColor

/** A visitor type as a list or badge shows it: its id, name and colour. */
data class VisitorTypeListItem(
    val id: String,
    val name: String,
    val color: VisitorTypeColor,
)
