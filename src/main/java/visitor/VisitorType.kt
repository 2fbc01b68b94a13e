package visitor

import co.qualerex.domain.VisitorTypeColor

/** A pass's visitor type as the app shows it: its name and badge colour. */
data class VisitorType(val name: String, val color: VisitorTypeColor)
